/*
 * Plain stand-in for Google Cloud Messaging (a push service, not rebuilt here): not available,
 * registers nothing.
 */
package com.belmevia.sdk.thirdparty.gcm;

import android.content.Context;

public class GcmManager {
	private static final GcmManager instance = new GcmManager();

	public static GcmManager instance() {
		return instance;
	}

	public boolean isAvailable() {
		return false;
	}

	public void registerAsync(Context context) {
	}
}
