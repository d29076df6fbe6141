package com.jalnomex.app.avoo.ui.activities;

import static com.belmevia.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belmevia.sdk.ChatUsers;
import com.jalnomex.app.avoo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A new message to anyone, as the board's menu opens it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewMessageActivityTest {
    @Rule
    public final ChatUsers users = new ChatUsers();

    @Test
    public void aMessageGoesToThePickedFriendAndAPricedSmsIsRefusedWithoutCredit() throws Exception {
        users.server.price("+49", "0.02", "0.09");
        ChatUsers.Friend ben = users.friend("Ben", "ben@test");

        NewMessageActivity screen = open();
        PopupWindow picker = pick(screen);
        ListView friends = (ListView) picker.getContentView().findViewById(R.id.sc_picknumber_list);
        int row = 0;
        while (!"Ben B".equals(friends.getAdapter().getItem(row).toString())) row++;
        shadowOf(friends).performItemClick(row);
        assertTrue(waitFor(() -> "Ben B".equals(text(screen, R.id.sc_newmessage_name))));
        ((TextView) screen.findViewById(R.id.sc_newmessage_text)).setText("Hi Ben");
        screen.findViewById(R.id.sc_newmessage_btn_send).performClick();
        assertTrue(waitFor(() -> ben.texts.contains("Hi Ben") && screen.isFinishing()));

        NewMessageActivity sms = open();
        picker = pick(sms);
        ((TextView) picker.getContentView().findViewById(R.id.sc_picknumber_edit_filter)).setText("+4915112345678");
        picker.getContentView().findViewById(R.id.sc_picknumber_btn_ok).performClick();
        assertTrue(waitFor(() -> "Price per SMS: $0.09".equals(text(sms, R.id.sc_newmessage_price))));
        ((TextView) sms.findViewById(R.id.sc_newmessage_text)).setText("Hello");
        sms.findViewById(R.id.sc_newmessage_btn_send).performClick();
        assertTrue(waitFor(() -> sms.getString(R.string.sc_check_credit_too_low).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(sms.isFinishing());
        assertEquals("Hello", text(sms, R.id.sc_newmessage_text));
    }

    private static NewMessageActivity open() {
        return Robolectric.buildActivity(NewMessageActivity.class, new Intent().putExtra("sc_extra_layout", R.layout.sc_new_message)).setup().get();
    }

    private static PopupWindow pick(NewMessageActivity screen) {
        screen.findViewById(R.id.sc_newmessage_container_to).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(NewMessageActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
