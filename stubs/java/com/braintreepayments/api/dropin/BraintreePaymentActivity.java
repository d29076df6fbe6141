/*
 * Plain stand-in for the card-payment service's payment screen (the service is not rebuilt here): it
 * takes no payment and returns at once as cancelled.
 */
package com.braintreepayments.api.dropin;

import android.app.Activity;
import android.os.Bundle;

public class BraintreePaymentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// In this stub the screen takes no payment and returns RESULT_CANCELED at once.
		// Braintree's drop-in instead shows a card form and returns the payment method once the
		// user pays.
		setResult(RESULT_CANCELED);
		finish();
	}
}
