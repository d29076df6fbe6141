/*
 * Checks the message board screen under Robolectric, using a ChatUsers rule whose friends write to
 * the logged-in user. Messages are written one at a time, and each is awaited through the board
 * event DAO count. The screen is then opened twice: without a user id it lists one row per
 * conversation with its latest text; with a user id it shows that conversation, whose clear menu
 * empties it and leaves the history with the other conversation only.
 */
package com.belmevia.sdk.pub.fragments;

import static com.belmevia.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.ChatUsers;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.activities.SCBoardFragmentActivity;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The board against the backend stand-in: the chat history and clearing a conversation. */
@RunWith(RobolectricTestRunner.class)
public class SCBoardFragmentTest {
    /**
     * JUnit runs the rule around each test; friends come from users.friend.
     */
    @Rule
    public final ChatUsers users = new ChatUsers();

    @Test
    public void historyListsOneRowPerConversationAndClearingOneEmptiesIt() throws Exception {
        ChatUsers.Friend ben = users.friend("Ben", "ben@test");
        ChatUsers.Friend cleo = users.friend("Cleo", "cleo@test");
        // one after the other, so that each arrives later than the last
        ben.write("b1", "Hi");
        // Waiting for the count after each write keeps the order of arrival, which makes "Still
        // there?" newer than "Hi".
        assertTrue(waitFor(() -> SCBoardEventData.dao().countOf() == 1));
        ben.write("b2", "Still there?");
        assertTrue(waitFor(() -> SCBoardEventData.dao().countOf() == 2));
        cleo.write("c1", "Hello");
        assertTrue(waitFor(() -> SCBoardEventData.dao().countOf() == 3));

        SCBoardFragmentActivity history = Robolectric.buildActivity(SCBoardFragmentActivity.class, new Intent()).setup().get();
        ListView historyList = (ListView) history.findViewById(R.id.sc_board_list);
        // Three messages give two rows, one per conversation.
        assertTrue(waitFor(() -> historyList.getAdapter() != null && historyList.getAdapter().getCount() == 2));
        // Each row shows its conversation's latest text, with the first friend's row first.
        assertEquals("Still there?", rowText(historyList, 0));
        assertEquals("Hello", rowText(historyList, 1));

        SCBoardFragmentActivity board = Robolectric.buildActivity(SCBoardFragmentActivity.class,
                new Intent().putExtra("sc_extra_userid", ben.id)).setup().get();
        ListView boardList = (ListView) board.findViewById(R.id.sc_board_list);
        assertTrue(waitFor(() -> boardList.getAdapter() != null && boardList.getAdapter().getCount() == 2));
        // clickMenuItem returns true only when the screen handled the clear item.
        assertTrue(shadowOf(board).clickMenuItem(R.id.menu_clear));
        // The history list opened earlier updates as well, dropping to one row without being
        // reopened.
        assertTrue(waitFor(() -> boardList.getAdapter().getCount() == 0 && historyList.getAdapter().getCount() == 1));
        assertEquals("Hello", rowText(historyList, 0));
    }

    /**
     * Builds a fresh row view from the adapter instead of reading the ListView's children, so no
     * layout pass is needed.
     */
    private static String rowText(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.sc_board_item_text)).getText().toString();
    }
}
