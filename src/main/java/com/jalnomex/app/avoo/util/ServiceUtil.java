/*
 * Wraps SDK login, calling and logout with app follow-up steps. A successful login starts the
 * address-book upload and finishes open purchases. A call opens the call bar screen while dialing
 * on a background thread, and logout clears the last verified number before the login screen
 * opens.
 */
package com.jalnomex.app.avoo.util;

import android.app.Activity;
import android.content.Intent;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.activities.SCCallbarFragmentActivity;
import com.belmevia.sdk.pub.billing.util.SCBillingManager;
import com.belmevia.sdk.pub.common.SCCredentials;
import com.belmevia.sdk.pub.core.SCProfileHandler;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.core.Pref;
import com.jalnomex.app.avoo.ui.activities.LoginActivity;

public class ServiceUtil {

	public static int login(SCCredentials cred) {
		Ln.d("avoo", "ServiceUtil.login() - cred: %s", cred);
		// A null credential returns -1000 without contacting the SDK; the SDK returns 0 on
		// success.
		if (cred == null)
			return -1000;
		int result = SCCoreFacade.instance().login(cred.username, cred.password, true);
		if (result == 0) {
			Ln.d("avoo", "ServiceUtil.test()");

			new UploadAddressbookTask().start();

			// Throwable is caught so a billing failure cannot change the returned login result.
			try {
				SCBillingManager.instance().finishOpenPurchases();
			} catch (Throwable t) {
				t.printStackTrace();
			}

		}
		return result;
	}

	public static void call(Activity ctx, final String countryNumber, String xcaller) {

		Ln.d("avoo", "ServiceUtil.call() - number: %s, xcaller: %s", countryNumber, xcaller);
		// With no xcaller, the profile's own number is passed as the caller.
		final String fxcaller = (xcaller == null) ? SCProfileHandler.instance().getProfile().getOwnNumber() : xcaller;
		final Intent intent = new Intent(ctx, SCCallbarFragmentActivity.class);
		intent.putExtra("sc_extra_data_id", countryNumber);
		intent.putExtra("sc_extra_layout", R.layout.sc_callbar);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);

		// The SDK call runs off the calling thread, after the call bar activity has been asked to
		// start.
		new Thread() {
			@Override
			public void run() {
				SCCoreFacade.instance().call(countryNumber, fxcaller, false, false);
			}
		}.start();
	}

	public static void logout(final Activity ctx) {
		SimpleAsyncTask<Boolean> task = new SimpleAsyncTask<Boolean>(ctx, 0L, null, null) {
			@Override
			protected Boolean doInBackground(Void... params) {
				boolean result = SCCoreFacade.instance().logout();
				Pref.setLastVerifiedNumber(null);
				return result;
			}

			@Override
			protected void onFinished() {
				// The boolean from doInBackground is not consulted here; the login screen replaces
				// this activity.
				ctx.startActivity(new Intent(ctx, LoginActivity.class));
				ctx.finish();
			}
		};
		task.execute();
	}

}
