/*
 * Tests the dial-pad tab in a plain Activity against a local BackendServer that has per-prefix
 * prices, a voucher and one access number. Setup registers Anna, logs her in and redeems the
 * voucher, so she starts with $5.00 credit. Tests switch DialManager's dial mode and then press
 * the call button. VoIP calls start SCCallbarFragmentActivity, which the test builds from the
 * captured intent. Callback mode shows a toast or a dialog, and access-number mode starts a system
 * dial intent. Digits are typed by clicking the pad's buttons, which are found by their labels.
 */
package com.jalnomex.app.avoo.ui.fragments;

import static com.belmevia.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belmevia.sdk.SdkTestSupport;
import com.belmevia.sdk.SipTestRunner;
import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.belmevia.sdk.lib.preferences.SdkPreferences;
import com.belmevia.sdk.pub.activities.SCCallbarFragmentActivity;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.dialpad.controller.SCDialpadController;
import com.belmevia.sdk.pub.gui.picknumber.controller.PickNumberFactory;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.core.DialManager;
import com.jalnomex.app.avoo.data.common.DialMode;

import java.time.Duration;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The dial pad tab dials what is typed on it as the dial mode says, against the backend stand-in. */
@RunWith(SipTestRunner.class)
public class DialpadFragmentTest {
    private BackendServer server;
    private Activity host;
    private View pad;

    @Before
    public void logInAndShowTheDialpad() throws Exception {
        // Prices are 0.02 per minute for +49 and 9.00 for +1. With the $5.00 voucher, one started
        // +49 minute leaves $4.98, while one +1 minute is more than the remaining credit.
        server = new BackendServer("localhost", 0, 0, 0, 0).price("+49", "0.02", null).price("+1", "9.00", null).voucher("V5", "5.00")
                .accessNumber("DE#BERLIN#+493012345").start();
        SdkTestSupport.initSdk();
        SdkPreferences.instance().putString("sc_server_url", server.getBaseUrl());
        assertEquals(0, SCCoreFacade.instance().registerNewUser(new SCRegistrationData("Anna", "A", "DE", "anna@test", "secret1", null)));
        assertEquals(0, SCCoreFacade.instance().login("anna@test", "secret1", false));
        // The voucher is redeemed before any test dials, so every test starts at the same $5.00
        // credit.
        assertTrue(ConnectionManager.instance().getApi().redeemVoucher("V5"));
        // The fragment needs no activity callbacks here, so a bare Activity hosts it.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, DialpadFragment.create(R.layout.sc_dialpad)).commitNow();
        // All digit buttons lie inside this view; button() searches it by label.
        pad = host.findViewById(R.id.sc_dialpad_digits);
    }

    @After
    public void stop() {
        SCCoreFacade.instance().logout();
        server.stop();
    }

    @Test
    public void dialsTheTypedNumberByVoipAndByCallback() throws Exception {
        // Eleven digits are typed and delete removes the last one, so "00493022209" becomes
        // "0049302220".
        type("00493022209");
        host.findViewById(R.id.sc_dialpad_btn_delete).performClick();
        assertEquals("0049302220", ((EditText) host.findViewById(R.id.sc_dialpad_edit_number)).getText().toString());

        // VoIP: the stand-in answers a priced number and bills the started minute on hang-up
        DialManager.instance().setDialMode(DialMode.Wifi);
        host.findViewById(R.id.sc_dialpad_btn_call).performClick();
        // getNextStartedActivity consumes the intent. Robolectric does not launch the activity, so
        // the call bar is built from this intent by hand.
        Intent callbar = shadowOf(host).getNextStartedActivity();
        assertEquals("0049302220", callbar.getStringExtra("sc_extra_data_id"));
        Activity call = Robolectric.buildActivity(SCCallbarFragmentActivity.class, callbar).setup().get();
        TextView connected = (TextView) call.findViewById(R.id.sc_callbar_txt_status);
        assertTrue(waitFor(() -> connected.getText().toString().equals(call.getString(R.string.sc_call_status_connected))));
        call.findViewById(R.id.sc_callbar_btn_hangup).performClick();
        // updateCredit runs on every poll because the balance changes only after hang-up is
        // billed: 5.00 − 0.02 = 4.98.
        assertTrue(waitFor(() -> {
            SCCoreFacade.instance().updateCredit();
            return SCCoreFacade.instance().getCredit() != null
                    && "$4.98".equals(SCCoreFacade.instance().getCredit().getMoneyAmount().toCompactString());
        }));

        // callback: refused without a callback number, else the backend calls back and a dialog says so
        DialManager.instance().setDialMode(DialMode.Callback);
        // An empty callback number makes the callback attempt fail with a toast and no dialog.
        DialManager.instance().setCallbackNumber("");
        host.findViewById(R.id.sc_dialpad_btn_call).performClick();
        assertTrue(waitFor(() -> host.getString(R.string.app_callback_msg_failed).equals(ShadowToast.getTextOfLatestToast())));
        // Reading null here relies on no alert dialog having been shown yet during this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        DialManager.instance().setCallbackNumber("+4940111");
        host.findViewById(R.id.sc_dialpad_btn_call).performClick();
        assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message names both the number that will be called back and the number being dialled.
        assertEquals(host.getString(R.string.app_callback_dlg_message, "+4940111", "0049302220"),
                shadowOf(dialog).getMessage().toString());
        // the callback rings: the dialog goes
        assertTrue(dialog.isShowing());
        // A RINGING phone-state broadcast stands for the backend's callback arriving; the dialog
        // listens for it and closes.
        host.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        assertTrue(waitFor(() -> !dialog.isShowing()));

        // VoIP without the credit for a minute: the call bar shows the refusal
        DialManager.instance().setDialMode(DialMode.Wifi);
        ((EditText) host.findViewById(R.id.sc_dialpad_edit_number)).setText("+15550100");
        // At 9.00 a minute for +1 against $4.98, the backend refuses the call and the call bar
        // shows payment required.
        host.findViewById(R.id.sc_dialpad_btn_call).performClick();
        Activity screen = Robolectric.buildActivity(SCCallbarFragmentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TextView status = (TextView) screen.findViewById(R.id.sc_callbar_txt_status);
        assertTrue(waitFor(() -> status.getText().toString().equals(screen.getString(R.string.sc_call_status_payment_required))));
        // Advancing the main looper by two seconds lets the screen's delayed finish run after the
        // refusal is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void dialsTheAccessNumberOfTheChosenCountry() throws Exception {
        // Choosing the access-number country also sets the smart-dial country, as the next
        // assertion shows.
        DialManager.instance().setAccessNumberCountry("DE");
        assertEquals("DE", DialManager.instance().getSmartDialCountry());
        DialManager.instance().setDialMode(DialMode.AccessNumber);
        type("0049302220");
        host.findViewById(R.id.sc_dialpad_btn_call).performClick();
        // peekNextStartedActivity leaves the intent in place while polling. The dial intent
        // targets the configured Berlin access number, not the typed number.
        assertTrue(waitFor(() -> {
            Intent dial = shadowOf(host).peekNextStartedActivity();
            return dial != null && Intent.ACTION_DIAL.equals(dial.getAction()) && "tel:+493012345".equals(dial.getDataString());
        }));
    }

    @Test
    public void picksAFriendFoundByNameAsTheNumber() throws Exception {
        // These friends exist only in the local table, with ids "ben-id" and "cleo-id"; the
        // backend never sees them.
        for (String name : new String[] {"Ben", "Cleo"}) {
            SCFriendData friend = new SCFriendData(name.toLowerCase() + "-id");
            friend.setDisplayName(name);
            SCFriendData.dao().create(friend);
        }
        DialpadFragment fragment = (DialpadFragment) host.getFragmentManager().findFragmentById(android.R.id.content);
        // The popup is wired to the fragment's own controller, so a pick writes into this dial
        // pad's number field.
        PopupWindow popup = new PickNumberFactory(null, (SCDialpadController) fragment.getController())
                .createPopup(host, R.layout.sc_picknumber, pad, 800, 400);
        ((EditText) popup.getContentView().findViewById(R.id.sc_picknumber_edit_filter)).setText("Cl");
        ListView list = (ListView) popup.getContentView().findViewById(R.id.sc_picknumber_list);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
        list.performItemClick(null, 0, 0);
        // The picked friend's id is what ends up in the number field, and the pick also closes the
        // popup.
        assertEquals("cleo-id", ((EditText) host.findViewById(R.id.sc_dialpad_edit_number)).getText().toString());
        assertFalse(popup.isShowing());
    }

    /** Presses the digit buttons. */
    private void type(String digits) {
        // Every character must label a button on the pad; a missing label gives null from
        // button().
        for (char digit : digits.toCharArray()) {
            button(pad, String.valueOf(digit)).performClick();
        }
    }

    /**
     * Depth-first search of the view tree; it returns the first Button whose text equals text
     * exactly, or null when none does.
     */
    private static Button button(View v, String text) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(text)) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }
}
