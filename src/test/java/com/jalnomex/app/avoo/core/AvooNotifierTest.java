/*
 * Drives the app's AvooNotifier through the ChatUsers rule with a friend's message that arrives
 * while no board activity is open. It checks the single notification and its content intent:
 * MainActivity, with the sender's id and the action "None". It also checks that the message is
 * stored as missed and that a message without an id still changes the notification text. It then
 * follows the intent through MainActivity into BoardActivity, which shows the message. A repeated
 * intent must open the chat again, while recreating the activity must not.
 */
package com.jalnomex.app.avoo.core;

import static com.belmevia.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.ChatUsers;
import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.ui.activities.BoardActivity;
import com.jalnomex.app.avoo.ui.activities.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app's notifier as the SDK calls it for a message from the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AvooNotifierTest {
    @Rule
    public final ChatUsers users = new ChatUsers();

    @Test
    public void aMessageWhileNoBoardIsShownIsNotifiedWithAnIntentThatOpensTheSendersChat() throws Exception {
        users.notifyWith(new AvooNotifier());
        ChatUsers.Friend ben = users.friend("Ben", "ben@test");
        ben.write("n1", "Ping");

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Delivery runs off the test thread, so the test polls with waitFor instead of asserting
        // at once.
        assertTrue(waitFor(() -> shadowOf(manager).size() == 1));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("com.jalnomex.app.avoo.ui.activities.MainActivity", intent.getComponent().getClassName());
        // The extra keys must match the app's string constants exactly as they are spelled there.
        assertEquals(ben.id, intent.getStringExtra("avo_extra_nofification_message"));
        assertEquals("None", intent.getStringExtra("avo_extra_nofification_action"));
        // the notified message is stored as missed
        assertTrue(waitFor(() -> SCBoardEventData.dao().queryBuilder().where().eq("_id", "n1").and().eq("missed", true).countOf() == 1));
        // a message without an id is not stored, but notified all the same
        ConnectionManager.instance().getClient().addMessage(null, ben.id, null, "Ben", null, "No id", SCBoardEventType.MessageIn, null, 1L);
        // This is asserted without waitFor, so the test relies on addMessage posting the
        // notification before it returns.
        assertEquals("No id", String.valueOf(shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));

        // MainActivity opens the chat, and so does a second notification that reaches it running (singleTop)
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // MainActivity asks for BoardActivity during setup; the test builds that activity itself,
        // because Robolectric only records the started intent.
        Intent chat = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(BoardActivity.class.getName(), chat.getComponent().getClassName());
        BoardActivity board = Robolectric.buildActivity(BoardActivity.class, chat).setup().get();
        ListView list = (ListView) board.findViewById(R.id.sc_board_list);
        // A count of 1 with "Ping" as the only row also shows that the id-less "No id" message was
        // not stored.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        assertEquals("Ping", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.sc_board_item_text)).getText().toString());
        // newIntent delivers the intent to the running instance, as a singleTop activity gets it,
        // and the chat must be started again.
        main.newIntent(intent);
        assertEquals(ben.id, shadowOf(main.get()).getNextStartedActivity().getStringExtra("sc_extra_userid"));
        // a rotation recreates MainActivity with the same intent: the chat is not opened again
        main.recreate();
        // recreate keeps the same intent, so a second start here would mean the chat was opened
        // twice.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }
}
