/*
 * Opens the board on a conversation with one friend, with the app's notifier installed, and checks
 * sending, receiving and the typing indicator. A sent text must reach the friend, clear the input
 * and become the list's first row. A text from the friend must become the second row without
 * posting a notification while the conversation is on screen. A typing event from the friend must
 * then show as the action bar subtitle.
 */
package com.jalnomex.app.avoo.ui.fragments;

import static com.belmevia.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.ChatUsers;
import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.core.AvooNotifier;
import com.jalnomex.app.avoo.ui.activities.BoardActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A conversation in the app's board host, as openBoard opens it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BoardFragmentTest {
    @Rule
    public final ChatUsers users = new ChatUsers();

    @Test
    public void aConversationSendsReceivesWithoutNotificationAndShowsTyping() throws Exception {
        users.notifyWith(new AvooNotifier());
        ChatUsers.Friend ben = users.friend("Ben", "ben@test");
        // The signed-in user's id, used to check whose typing the friend saw and as the target of
        // the friend's typing event.
        String anna = ConnectionManager.instance().getClient().getUserid();
        BoardActivity board = Robolectric.buildActivity(BoardActivity.class,
                new Intent().putExtra("sc_extra_userid", ben.id).putExtra("sc_extra_layout", R.layout.sc_board)).setup().get();
        ListView list = (ListView) board.findViewById(R.id.sc_board_list);

        EditText input = (EditText) board.findViewById(R.id.sc_newmessage_text);
        input.setText("Hello Ben");
        board.findViewById(R.id.sc_newmessage_btn_send).performClick();
        assertTrue(waitFor(() -> ben.texts.contains("Hello Ben") && input.length() == 0));
        // Sending also announced typing to the friend, recorded under the sender's id.
        assertTrue(ben.typing.contains(anna));
        assertFalse(board.isFinishing());
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        assertEquals("Hello Ben", rowText(list, 0));

        ben.write("p1", "Hi Anna");
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
        assertEquals("Hi Anna", rowText(list, 1));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification is posted for a message in the conversation that is on screen.
        assertEquals(0, shadowOf(manager).size());

        assertTrue(ben.sip.sendTyping(anna));
        // The subtitle is set asynchronously when the typing event arrives, so it is polled.
        assertTrue(waitFor(() -> board.getString(R.string.app_actionbar_typing).equals(board.getActionBar().getSubtitle())));
    }

    private static String rowText(ListView list, int position) {
        // Binds the row with no recycled view, so the text read is exactly what getView produces
        // for that position.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.sc_board_item_text)).getText().toString();
    }
}
