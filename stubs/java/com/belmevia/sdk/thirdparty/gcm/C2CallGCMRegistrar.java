/*
 * Plain stand-in for the push registration store (push is not available here): no registration id.
 */
package com.belmevia.sdk.thirdparty.gcm;

import android.content.Context;

public class C2CallGCMRegistrar {

	public static String getRegistrationId(Context context) {
		return null;
	}
}
