/*
 * Drives the new-message screen through its recipient picker popup, its text field and its send
 * button, and reads the outcome from the friend's received texts or the latest toast. Each step
 * starts from a fresh screen built by open(), which passes the layout in the intent extra. pickBen
 * opens the picker through pick(), clicks the row with the matching label and waits until the name
 * field shows it. The first test sends to a picked friend, then types a priced number and expects
 * the send to be refused. The second attaches a picture through the attach dialog and an answered
 * activity result.
 */
package com.jalnomex.app.avoo.ui.activities;

import static com.belmevia.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belmevia.sdk.ChatUsers;
import com.jalnomex.app.avoo.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A new message to anyone, as the board's menu opens it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewMessageActivityTest {
    @Rule
    public final ChatUsers users = new ChatUsers();

    @Test
    public void aMessageGoesToThePickedFriendAndAPricedSmsIsRefusedWithoutCredit() throws Exception {
        // Registers a price for numbers with this prefix; the test later expects the third value
        // as the per-SMS price, so the number typed below must start with the same prefix.
        users.server.price("+49", "0.02", "0.09");
        ChatUsers.Friend ben = users.friend("Ben", "ben@test");

        NewMessageActivity screen = open();
        pickBen(screen);
        ((TextView) screen.findViewById(R.id.sc_newmessage_text)).setText("Hi Ben");
        screen.findViewById(R.id.sc_newmessage_btn_send).performClick();
        // Delivery is asynchronous, so both conditions are polled; a successful send also finishes
        // the screen.
        assertTrue(waitFor(() -> ben.texts.contains("Hi Ben") && screen.isFinishing()));

        NewMessageActivity sms = open();
        PopupWindow picker = pick(sms);
        ((TextView) picker.getContentView().findViewById(R.id.sc_picknumber_edit_filter)).setText("+4915112345678");
        picker.getContentView().findViewById(R.id.sc_picknumber_btn_ok).performClick();
        // The price line fills in only after the number is confirmed and its price has been looked
        // up, hence the wait.
        assertTrue(waitFor(() -> "Price per SMS: $0.09".equals(text(sms, R.id.sc_newmessage_price))));
        ((TextView) sms.findViewById(R.id.sc_newmessage_text)).setText("Hello");
        sms.findViewById(R.id.sc_newmessage_btn_send).performClick();
        // Nothing in this test adds credit, so the send is refused with the credit-too-low toast.
        assertTrue(waitFor(() -> sms.getString(R.string.sc_check_credit_too_low).equals(ShadowToast.getTextOfLatestToast())));
        // A refused send leaves the screen open and keeps the typed text, so the user can retry
        // without retyping.
        assertFalse(sms.isFinishing());
        assertEquals("Hello", text(sms, R.id.sc_newmessage_text));
    }

    @Test
    public void aPictureWithoutTextToBeSharedTooIsSentAndClosesTheScreen() throws Exception {
        ChatUsers.Friend ben = users.friend("Ben", "ben@test");
        NewMessageActivity screen = open();
        pickBen(screen);
        File picked = new File(screen.getCacheDir(), "beach.png");
        // The file only needs to exist with some content for the attach flow to read; its bytes
        // are not checked.
        Files.write(picked.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        screen.findViewById(R.id.sc_newmessage_btn_attach).performClick();
        ((ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 1, 1);
        // Completes the pick by answering the activity the screen started with RESULT_OK and the
        // file's URI, as the system would once a picture is chosen.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        ((CheckBox) screen.findViewById(R.id.sc_newmessage_check_share_facebook)).setChecked(true);

        // No text is typed, so the picture alone is sent, with the share box ticked.
        screen.findViewById(R.id.sc_newmessage_btn_send).performClick();
        assertTrue(waitFor(() -> ben.texts.size() == 1 && screen.isFinishing()));
        assertTrue(ben.texts.get(0).startsWith("image://"));
    }

    private static NewMessageActivity open() {
        // setup() takes the activity through create, start and resume so its views exist; the
        // layout extra chooses the layout it inflates.
        return Robolectric.buildActivity(NewMessageActivity.class, new Intent().putExtra("sc_extra_layout", R.layout.sc_new_message)).setup().get();
    }

    private static void pickBen(NewMessageActivity screen) throws Exception {
        ListView friends = (ListView) pick(screen).getContentView().findViewById(R.id.sc_picknumber_list);
        int row = 0;
        while (!"Ben B".equals(friends.getAdapter().getItem(row).toString())) row++;
        shadowOf(friends).performItemClick(row);
        assertTrue(waitFor(() -> "Ben B".equals(text(screen, R.id.sc_newmessage_name))));
    }

    private static PopupWindow pick(NewMessageActivity screen) {
        screen.findViewById(R.id.sc_newmessage_container_to).performClick();
        // Clicking the recipient container shows the picker as a PopupWindow, which the
        // application shadow records as its latest popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(NewMessageActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
