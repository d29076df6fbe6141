/*
 * Plain stand-in for Amazon Device Messaging (a push service, not rebuilt here): not available.
 */
package com.belmevia.sdk.thirdparty.adm;

import android.content.Context;

public class ADMManager {
	private static final ADMManager instance = new ADMManager();

	public static ADMManager instance() {
		return instance;
	}

	public boolean isAvailable() {
		return false;
	}

	public boolean register(Context context) {
		return false;
	}
}
