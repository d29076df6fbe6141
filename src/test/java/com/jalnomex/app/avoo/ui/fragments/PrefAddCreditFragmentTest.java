/*
 * Tests the add-credit screen opened from the drawer. The ChatUsers rule provides the server;
 * setup adds a $5.00 voucher there, redeems it through SCCoreFacade, and waits until the credit
 * data provider reports 5.0. The test then opens PrefAddCreditActivity and checks that the balance
 * preference shows "$5.00". It also checks that choosing the $5 amount on an unverified account
 * brings up the verify-payment dialog and starts no payment activity.
 */
package com.jalnomex.app.avoo.ui.fragments;

import static com.belmevia.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.Preference;

import com.belmevia.sdk.ChatUsers;
import com.belmevia.sdk.lib.data.core.DataProviders;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.ui.activities.PrefAddCreditActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The drawer's add-credit screen: the balance, and card payments only for verified accounts. */
@RunWith(RobolectricTestRunner.class)
public class PrefAddCreditFragmentTest {
    @Rule
    public final ChatUsers users = new ChatUsers();

    @Before
    public void fiveDollars() throws Exception {
        users.server.voucher("GIFT5", "5.00");
        assertTrue(SCCoreFacade.instance().redeemVoucher("GIFT5"));
        // The redeemed amount reaches DataProviders only after a credit refresh, so the wait polls
        // for that stored value.
        SCCoreFacade.instance().updateCredit();
        assertTrue(waitFor(() -> DataProviders.getCredits().getData() != null
                && DataProviders.getCredits().getData().getMoneyAmount().getAmount() == 5.0));
    }

    @Test
    public void showsTheBalanceAndSendsAnUnverifiedAccountToVerification() throws Exception {
        PrefAddCreditActivity activity = Robolectric.buildActivity(PrefAddCreditActivity.class).setup().get();
        PrefAddCreditFragment fragment = (PrefAddCreditFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        Preference balance = fragment.findPreference(activity.getString(R.string.pref_current_balance));
        // The summary is filled in asynchronously; String.valueOf turns a missing summary into
        // "null" instead of throwing, so polling continues.
        assertTrue(waitFor(() -> "$5.00".equals(String.valueOf(balance.getSummary()))));

        Preference five = fragment.findPreference(activity.getString(R.string.pref_addcredits_5));
        assertEquals("$5", five.getTitle().toString());
        // Runs the preference's click listener directly, as a tap would.
        five.getOnPreferenceClickListener().onPreferenceClick(five);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dlg_verifypayment_title), shadowOf(dialog).getTitle().toString());
        // For an unverified account only the dialog appears; no card-payment activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
