package com.belmevia.sdk.pub.facade;

import android.content.Context;

import com.belmevia.sdk.R;

/** Secure messaging: keys and encryption. */
public class SCSecurityFacade {
	private static final SCSecurityFacade __instance = new SCSecurityFacade();

	public static SCSecurityFacade instance() {
		return __instance;
	}

	/** Whether the user may send messages encrypted (the setting sc_enable_secure_messaging). */
	public boolean isSecureMessagingEnabled(Context context) {
		return "true".equalsIgnoreCase(context.getString(R.string.sc_enable_secure_messaging));
	}
}
