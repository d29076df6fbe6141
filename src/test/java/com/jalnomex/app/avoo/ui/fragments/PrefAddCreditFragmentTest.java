package com.jalnomex.app.avoo.ui.fragments;

import static com.belmevia.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.preference.Preference;

import com.belmevia.sdk.SdkTestSupport;
import com.belmevia.sdk.lib.data.core.DataProviders;
import com.belmevia.sdk.lib.preferences.SdkPreferences;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.ui.activities.PrefAddCreditActivity;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The drawer's add-credit screen: the balance, and card payments only for verified accounts. */
@RunWith(RobolectricTestRunner.class)
public class PrefAddCreditFragmentTest {
    private BackendServer server;

    @Before
    public void logIn() throws Exception {
        server = new BackendServer("localhost", 0, 0, 0, 0).currency("USD").voucher("GIFT5", "5.00").start();
        SdkTestSupport.initSdk();
        SdkPreferences.instance().putString("sc_server_url", server.getBaseUrl());
        SCCoreFacade.instance().registerNewUser(new SCRegistrationData("Paul", "P", "US", "paul@test", "secret1", null));
        assertEquals(0, SCCoreFacade.instance().login("paul@test", "secret1", false));
        assertTrue(SCCoreFacade.instance().redeemVoucher("GIFT5"));
        SCCoreFacade.instance().updateCredit();
        assertTrue(waitFor(() -> DataProviders.getCredits().getData() != null
                && DataProviders.getCredits().getData().getMoneyAmount().getAmount() == 5.0
                && DataProviders.getProfile().get() != null));
    }

    @After
    public void logOut() {
        SCCoreFacade.instance().logout();
        server.stop();
    }

    @Test
    public void showsTheBalanceAndSendsAnUnverifiedAccountToVerification() throws Exception {
        PrefAddCreditActivity activity = Robolectric.buildActivity(PrefAddCreditActivity.class).setup().get();
        PrefAddCreditFragment fragment = (PrefAddCreditFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        Preference balance = fragment.findPreference(activity.getString(R.string.pref_current_balance));
        assertTrue(waitFor(() -> "$5.00".equals(String.valueOf(balance.getSummary()))));

        Preference five = fragment.findPreference(activity.getString(R.string.pref_addcredits_5));
        assertEquals("$5", five.getTitle().toString());
        five.getOnPreferenceClickListener().onPreferenceClick(five);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dlg_verifypayment_title), shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
