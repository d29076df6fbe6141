/*
 * Turns the result of a Braintree drop-in activity into account credit. Request code 10000 is
 * claimed, and on RESULT_OK the payment nonce from the intent is sent together with the amount and
 * currency last recorded by BraintreeHandler. The server call runs on a background task, after
 * which the stored credit is refreshed.
 */
package com.jalnomex.app.avoo.data.resulthandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.common.SCCurrency;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.jalnomex.app.avoo.core.BraintreeHandler;

//======================================================================
public class BraintreeResultHandler {

	//------------------------------------------------------
	public boolean onActivityResult(final Context ctx, int requestCode, int resultCode, Intent data) {
		Ln.d("avoo", "BraintreeResultHandler.onActivityResult() - requestCode: %d, resultCode: %d, data: %s", requestCode, resultCode, data);

		boolean handled = false;

		switch ( requestCode ) {
			// Braintree drop-in request
			case 10000:
				switch ( resultCode ) {
					case Activity.RESULT_OK:
						final String paymentMethodNonce 		= data.getStringExtra( "com.braintreepayments.api.dropin.EXTRA_PAYMENT_METHOD_NONCE" );
						Ln.d("avoo", "BraintreeResultHandler.onActivityResult() - paymentMethodNonce: %s", paymentMethodNonce);
						addCredit(ctx, paymentMethodNonce);
						break;
				}

				// Request 10000 is reported as handled for every result code, a cancel included;
				// other request codes return false.
				handled = true;
		}

		return handled;
	}


	private void addCredit(Context ctx, final String nonce) {
		// Amount and currency are taken from whatever BraintreeHandler last recorded, not from the
		// result intent.
		final int amount 				= BraintreeHandler.instance().getLastAmount();
		final SCCurrency currency 		= BraintreeHandler.instance().getLastCurrency();

		Ln.d("avoo", "BraintreeResultHandler.onActivityResult() - amount: %d, currency: %s", amount, currency);

		new SimpleAsyncTask<Boolean>(ctx){
			@Override
			protected Boolean doInBackground(Void... params) {
				boolean result 			= SCCoreFacade.instance().addBrainTreeCredit(amount, currency, nonce);
				return result;
			}

			@Override
			protected void onSuccess(Boolean succes) {
				Ln.d("avoo", "BraintreeResultHandler.onSuccess()");
				// The credit is refreshed whatever boolean the server call returned.
				SCCoreFacade.instance().updateCredit();
			}
		}.execute();
	}
}
