/*
 * Dispatches a dial according to the stored mode. Callback goes to webDial, AccessNumber goes to
 * dialAccessNumber, and any other mode opens the call bar and places an internet call through
 * SCCoreFacade. All state lives in the default shared preferences and is read fresh on every call,
 * so a changed setting takes effect on the next dial. Failures are shown as toasts posted to the
 * UI thread, which lets the blocking backend requests run on a worker thread.
 */
package com.jalnomex.app.avoo.core;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.data.common.DialMode;
import com.jalnomex.app.avoo.events.WebDialEvent;
import com.jalnomex.app.avoo.util.Str;

/**
 * Dials phone numbers as the dial mode says: over the internet, by a callback from the backend to the
 * callback number, or through the access number of the chosen country with the device's dialler. The
 * mode, the callback number and the country are kept in the app's preferences.
 */
public class DialManager {
	private static final String KEY_DIAL_MODE = "avo_dial_mode";
	private static final String KEY_CALLBACK_NUMBER = "avo_callback_number";
	private static final String KEY_ACCESSNUMBER_COUNTRY = "avo_accessnumber_country";
	/**
	 * A shared instance with no fields of its own; every value comes from the preferences.
	 */
	private static final DialManager instance = new DialManager();

	public static DialManager instance() {
		return instance;
	}

	/**
	 * The default preferences of the SDK's context, the same store Pref uses, so the key names
	 * must not collide with Pref's.
	 */
	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(C2CallSdk.context());
	}

	public DialMode getDialMode() {
		try {
			// Returns Wifi when nothing is stored. A stored name that no longer matches any
			// constant also gives Wifi instead of throwing.
			return DialMode.valueOf(prefs().getString(KEY_DIAL_MODE, DialMode.Wifi.name()));
		} catch (IllegalArgumentException e) {
			return DialMode.Wifi;
		}
	}

	public void setDialMode(DialMode mode) {
		// apply updates the in-memory value at once and writes it to disk asynchronously.
		prefs().edit().putString(KEY_DIAL_MODE, mode.name()).apply();
	}

	public void setCallbackNumber(String number) {
		prefs().edit().putString(KEY_CALLBACK_NUMBER, number).apply();
	}

	/** The number the backend calls back; with useOwnNumber, the profile's own number while none is set. */
	public String getCallbackNumber(boolean useOwnNumber) {
		String number = prefs().getString(KEY_CALLBACK_NUMBER, null);
		// An empty stored number counts as unset. The fallback to the own number needs a profile
		// and gives null without one.
		if (Str.isEmpty(number) && useOwnNumber) {
			SCProfile profile = SCCoreFacade.instance().getProfile();
			number = profile == null ? null : profile.getOwnNumber();
		}
		return number;
	}

	/** The country (ISO 3166 alpha-2) whose access number the AccessNumber mode dials. */
	public void setAccessNumberCountry(String iso2) {
		prefs().edit().putString(KEY_ACCESSNUMBER_COUNTRY, iso2).apply();
	}

	public String getSmartDialCountry() {
		// Reads the key that setAccessNumberCountry writes, and is null until a country has been
		// set.
		return prefs().getString(KEY_ACCESSNUMBER_COUNTRY, null);
	}

	/** Dials the number as the dial mode says. It asks the backend: call it off the UI thread. */
	public boolean dialNumber(Activity activity, final String number) {
		Ln.d("avoo", "DialManager.dialNumber() - number: %s, mode: %s", number, getDialMode());
		switch (getDialMode()) {
		case Callback:
			return webDial(activity, number);
		case AccessNumber:
			return dialAccessNumber(activity, number);
		default:
			// The default case covers Wifi. The call bar opens first, with the sc_callbar layout,
			// and the result returned is the facade's call result.
			C2CallSdk.startControl().openCallbar(activity, null, number, R.layout.sc_callbar, StartType.Activity);
			return SCCoreFacade.instance().call(number, null, false, false);
		}
	}

	/**
	 * Asks the backend to call the callback number and connect it with the destination, and posts a
	 * WebDialEvent when it does. Without a callback number nothing is asked.
	 */
	public boolean webDial(Activity activity, String destination) {
		String callbackNumber = getCallbackNumber(true);
		// Short-circuits, so requestWebCallback is skipped when Str.isEmpty holds for the numbers.
		// Success needs a non-null reply from the backend.
		boolean success = !Str.isEmpty(callbackNumber, destination)
				&& SCCoreFacade.instance().requestWebCallback(callbackNumber, destination) != null;
		Ln.d("avoo", "DialManager.webDial() - %s -> %s: %b", callbackNumber, destination, success);
		if (success) {
			// Posted only on success. The event carries both numbers, as they were sent to the
			// backend.
			SCCoreFacade.instance().postEvent(new WebDialEvent(callbackNumber, destination), false);
		} else {
			showFailure(activity, R.string.app_callback_msg_failed);
		}
		return success;
	}

	/** The backend names the access number that connects this phone with the destination; the dialler dials it. */
	private boolean dialAccessNumber(final Activity activity, String destination) {
		String country = getSmartDialCountry();
		// With no country set, the backend is not asked, and the empty result leads to the failure
		// toast.
		final String accessNumber = Str.isEmpty(country) ? null
				: SCCoreFacade.instance().getSmartDialNumber(country, getCallbackNumber(true), destination);
		Ln.d("avoo", "DialManager.dialAccessNumber() - country: %s, access number: %s", country, accessNumber);
		if (Str.isEmpty(accessNumber)) {
			showFailure(activity, R.string.app_accessnumber_msg_failed);
			return false;
		}
		// ACTION_DIAL only fills in the dialler. The user still has to press call, so no call
		// permission is involved.
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + accessNumber)));
		return true;
	}

	private static void showFailure(final Activity activity, final int message) {
		// runOnUiThread lets the toast be shown from a worker thread; on the UI thread it runs at
		// once.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			}
		});
	}
}
