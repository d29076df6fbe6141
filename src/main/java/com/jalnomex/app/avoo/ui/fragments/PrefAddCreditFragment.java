/*
 * Shows a credit top-up screen built from a preference XML. Each of four fixed amounts (5, 10, 20,
 * 30) gets a click listener. For a verified profile, that listener fetches a Braintree client
 * token and opens the Braintree drop-in payment activity. The currency for all four is read once
 * from the current credit during setup. While it exists, the fragment is subscribed to the core
 * facade's event bus, and credit updates refresh the current-balance row. Payment results come
 * back through onActivityResult, which offers them first to the Braintree result handler, then to
 * the billing manager, and only then to the default handling.
 */
package com.jalnomex.app.avoo.ui.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import com.braintreepayments.api.dropin.BraintreePaymentActivity;
import com.braintreepayments.api.dropin.Customization;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.billing.util.SCBillingManager;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCCurrency;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.core.SCProfileHandler;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;
import com.belmevia.sdk.pub.eventbus.events.SCCreditUpdateEvent;
import com.belmevia.sdk.pub.eventbus.events.SCPurchaseEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.core.BraintreeHandler;
import com.jalnomex.app.avoo.data.resulthandler.BraintreeResultHandler;

public class PrefAddCreditFragment extends PreferenceFragment {

    /**
     * Row whose summary shows the balance; it is set in onInitPrefs and written by the credit
     * update callback.
     */
    private Preference _prefCurrentCredit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.avo_pref_addcredit);
        // The prefs are wired before subscribing, so the balance row is already looked up when the
        // first credit event is delivered.
        onInitPrefs();
        SCCoreFacade.instance().subscribe(this);
    }

    @Override
    public void onDestroy() {
        // Pairs with the subscribe in onCreate, so the bus no longer holds this fragment as a
        // subscriber once it is destroyed.
        SCCoreFacade.instance().unsubscribe(this);
        super.onDestroy();
    }

    @SCEventCallback
    private void onEvent(SCPurchaseEvent evt) {
        Ln.d("avoo", "PrefAddCreditFragment.onEvent() - evt: %s", evt);
    }

    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        Ln.d("swytch", "PrefAddCreditFragment.onActivityResult() - request: %d, result: %d, data: %s", requestCode, resultCode, data);
        // Each handler returns true when it consumed the result. The Braintree handler is tried
        // first and then the billing manager, so only results neither one claims reach the
        // superclass.
        if(!new BraintreeResultHandler().onActivityResult(getActivity(), requestCode, resultCode, data)){
            if(!SCBillingManager.instance().handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void onInitPrefs() {

        _prefCurrentCredit = findPreference(getString(R.string.pref_current_balance));

        // One currency is read here and captured by all four listeners, so a change of credit
        // currency shows only after the prefs are set up again.
        SCCurrency currency = getCurrency();

        Preference pref;
        pref = findPreference(getActivity().getString(R.string.pref_addcredits_5));
        pref.setOnPreferenceClickListener(new OnAddCreditClickListenerBraintree(currency, 5));
        // The title from the XML is used as a format pattern whose single argument is the currency
        // symbol.
        pref.setTitle(String.format(pref.getTitle().toString(), currency.toSymbol()));

        pref = findPreference(getActivity().getString(R.string.pref_addcredits_10));
        pref.setOnPreferenceClickListener(new OnAddCreditClickListenerBraintree(currency, 10));
        pref.setTitle(String.format(pref.getTitle().toString(), currency.toSymbol()));

        pref = findPreference(getActivity().getString(R.string.pref_addcredits_20));
        pref.setOnPreferenceClickListener(new OnAddCreditClickListenerBraintree(currency, 20));
        pref.setTitle(String.format(pref.getTitle().toString(), currency.toSymbol()));

        pref = findPreference(getActivity().getString(R.string.pref_addcredits_30));
        pref.setOnPreferenceClickListener(new OnAddCreditClickListenerBraintree(currency, 30));
        pref.setTitle(String.format(pref.getTitle().toString(), currency.toSymbol()));
    }

    private SCCurrency getCurrency() {
        // Uses the credit's own currency only when a credit with a positive money amount exists; a
        // null credit, a null amount or an amount of 0 all fall back to Dollar.
        SCCredit credit = SCCoreFacade.instance().getCredit();
        SCCurrency currency = (credit != null && credit.getMoneyAmount() != null && credit.getMoneyAmount().getAmount() > 0) ?
            credit.getCurrency() : SCCurrency.Dollar;
        return currency;
    }

    private boolean isVerifiedForPayment() {
        // Boolean.parseBoolean yields true only for the text true in any letter case, so a missing
        // flag or no profile at all counts as unverified.
        SCProfile profile = SCProfileHandler.instance().getProfile();
        boolean verified = false;
        if(profile == null)
            return false;
        verified = Boolean.parseBoolean(profile.getUserDataValue("GC_VERIFIED_ACCOUNT"));
        return verified;
    }

    protected void showVerifyPaymentDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dlg_verifypayment_title)
                .setMessage(R.string.dlg_verifypayment_summary)
                .setPositiveButton(R.string.sc_std_btn_ok, null)
                .show();
    }

    @SCEventCallback(isSticky = true, threadMode = SCThreadMode.MainThread)
    private void onEvent(SCCreditUpdateEvent evt)
    {
        Ln.d("avoo", "PrefMainFragment.onEvent() - evt: %s", evt);
        // Replaces the balance summary with the string form of the event's value.
        _prefCurrentCredit.setSummary(evt.getValue().toString());
    }

    /**
     * Hands a SKU and amount to the billing manager's doPayment; any Throwable is printed and
     * shown as a short error toast, and the click is reported as handled either way.
     */
    private class OnAddCreditClickListenerGoogle implements Preference.OnPreferenceClickListener {
        private String _sku;
        private int _amount;

        public OnAddCreditClickListenerGoogle(String sku, int amount) {
            _sku = sku;
            _amount = amount;
        }

        /**
         * Called when the Preference is clicked.
         *
         * @param preference The Preference that was clicked.
         * @return {@code true} if the click was handled.
         */
        @Override
        public boolean onPreferenceClick(Preference preference) {
            Ln.d("avoo", "PrefAddCreditFragment.onPreferenceClick() - sku: %s, amount: %d, activity: %s", _sku, _amount, getActivity());
            try {
                SCBillingManager.instance().doPayment(getActivity(), _sku, _amount);
            } catch (Throwable e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "An error occured", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    }

    /**
     * Click handler for one fixed top-up amount in the currency captured at setup.
     */
    private class OnAddCreditClickListenerBraintree implements Preference.OnPreferenceClickListener {
        private int _amount;
        private SCCurrency _currency;

        public OnAddCreditClickListenerBraintree(SCCurrency currency, int amount) {
            _amount = amount;
            _currency = currency;
        }

        /**
         * Called when the Preference is clicked.
         *
         * @param preference The Preference that was clicked.
         * @return {@code true} if the click was handled.
         */
        @Override
        public boolean onPreferenceClick(Preference preference) {
            boolean isVerified = isVerifiedForPayment();
            Ln.d("avoo", "PrefAddCreditFragment.onPreferenceClick() - isVerififed: %b, currency: %s (%s), amount: %d, activity: %s",
                    isVerified, _currency, _currency.toSymbol(), _amount, getActivity());
            // An unverified user only sees an informational dialog and no payment starts; in both
            // branches the click is reported as handled.
            if(!isVerified){

                showVerifyPaymentDialog();
            }else {
                new SimpleAsyncTask<String>(getActivity()) {

                    @Override
                    protected String doInBackground(Void... voids) {
                        // Runs in the async task's doInBackground; the returned token is what
                        // onSuccess receives.
                        String clientToken = SCCoreFacade.instance().getBrainTreeToken();
                        Ln.d("avoo", "PrefAddCreditFragment.onPreferenceClick() - token: %s", clientToken);
                        return clientToken;
                    }

                    @Override
                    protected void onSuccess(String clientToken) {
                        // Amount and currency are stored in the shared BraintreeHandler before the
                        // payment screen opens, because the result comes back later in a separate
                        // callback that carries only codes and an intent.
                        BraintreeHandler.instance().setData(_amount, _currency);
                        // The drop-in shows the symbol followed by the number, so a symbol S with
                        // amount 20 gives S20.
                        Customization customization = new Customization.CustomizationBuilder()
                                .amount(_currency.toSymbol() + _amount)
                                .build();
                        final Intent intent = new Intent(getActivity(), BraintreePaymentActivity.class);
                        intent.putExtra("com.braintreepayments.api.dropin.EXTRA_CLIENT_TOKEN", clientToken);
                        intent.putExtra("com.braintreepayments.api.dropin.EXTRA_CUSTOMIZATION", customization);
                        // The result of this launch returns through this fragment's
                        // onActivityResult with request code 10000.
                        startActivityForResult(intent, 10000);

                    }
                }.execute();

            }
            return true;
        }
    }
}
