/*
 * Builds a mail intent that carries the device's details and hands it to a chooser, so the user
 * picks the mail app that sends it.
 */
package com.belmevia.sdk.pub.facade;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/** Debugging help for the app. */
public class SCDebugFacade {
	private static final SCDebugFacade __instance = new SCDebugFacade();

	public static SCDebugFacade instance() {
		return __instance;
	}

	/** Lets the user mail the device's information (the body, then model, Android and app version) to the address. */
	public void sendDeviceInfo(Activity activity, String to, String subject, String body) {
		String version = "";
		try {
			// If the version cannot be read it stays empty, and the mail is still offered.
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		String info = body + "\n\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL
				+ "\nAndroid: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"
				+ "\nApp: " + activity.getPackageName() + " " + version;
		// The type message/rfc822 narrows the chooser to mail apps, and the recipient goes as a
		// one-element array, as EXTRA_EMAIL expects.
		Intent mail = new Intent(Intent.ACTION_SEND)
				.setType("message/rfc822")
				.putExtra(Intent.EXTRA_EMAIL, new String[] { to })
				.putExtra(Intent.EXTRA_SUBJECT, subject)
				.putExtra(Intent.EXTRA_TEXT, info);
		activity.startActivity(Intent.createChooser(mail, subject));
	}
}
