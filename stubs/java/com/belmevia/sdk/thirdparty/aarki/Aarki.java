/*
 * Plain stand-in for the ad network's install tracking (an ad service, not rebuilt here):
 * not available, does nothing.
 */
package com.belmevia.sdk.thirdparty.aarki;

import android.content.Context;

public class Aarki {
	private static final Aarki instance = new Aarki();

	public static Aarki instance() {
		return instance;
	}

	public void handleCPI(Context context) {
	}
}
