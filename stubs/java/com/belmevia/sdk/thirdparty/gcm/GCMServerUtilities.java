/*
 * Plain stand-in for the push server registration (push is not available here): does nothing.
 */
package com.belmevia.sdk.thirdparty.gcm;

import android.content.Context;

public class GCMServerUtilities {

	public static boolean unregister(Context context, String registrationId) {
		return false;
	}
}
