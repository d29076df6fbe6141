/*
 * Redeems voucher codes through the dialog against a server that knows one code worth 5.00, first
 * an unknown code and then the known one. redeem() shows a fresh dialog, types the code and clicks
 * the positive button. credit() reads the amount from the credits data provider, expected at 0.0
 * before any redemption and at 5.0 after it.
 */
package com.jalnomex.app.avoo.ui.dialog;

import static com.belmevia.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belmevia.sdk.ChatUsers;
import com.belmevia.sdk.lib.data.core.DataProviders;
import com.jalnomex.app.avoo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The drawer's voucher item: the code is redeemed at the backend and the credit refreshed. */
@RunWith(RobolectricTestRunner.class)
public class VoucherDialogTest {
    @Rule
    public final ChatUsers users = new ChatUsers();

    @Test
    public void aKnownCodeRaisesTheCreditAndAnUnknownOneIsRefused() throws Exception {
        users.server.voucher("GIFT5", "5.00");
        // A plain activity is enough to host the dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        VoucherDialog unknown = redeem(activity, "NOPE");
        // The dialog closes on both outcomes, so its dismissal marks the backend's answer; the
        // toast then tells failure from success.
        assertTrue(waitFor(() -> !unknown.isShowing()));
        assertEquals(activity.getString(R.string.voucher_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(0.0, credit(), 0.0001);

        VoucherDialog known = redeem(activity, "GIFT5");
        // Both conditions are polled together, because the credit refresh can land after the
        // dialog has closed.
        assertTrue(waitFor(() -> !known.isShowing() && credit() == 5.0));
        assertEquals(activity.getString(R.string.voucher_success), ShadowToast.getTextOfLatestToast());
    }

    private static VoucherDialog redeem(Activity activity, String code) {
        VoucherDialog dialog = new VoucherDialog(activity);
        dialog.show();
        dialog.getInput().setText(code);
        dialog.findViewById(R.id.std_input_text_dialog_button_positive).performClick();
        return dialog;
    }

    private static double credit() {
        return DataProviders.getCredits().getData().getMoneyAmount().getAmount();
    }
}
