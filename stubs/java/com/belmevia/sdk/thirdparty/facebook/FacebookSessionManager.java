/*
 * Plain stand-in for Facebook sign-in (a sign-in service, not rebuilt here): there is never a
 * session.
 */
package com.belmevia.sdk.thirdparty.facebook;

public class FacebookSessionManager {
	private static final FacebookSessionManager instance = new FacebookSessionManager();

	public static FacebookSessionManager instance() {
		return instance;
	}

	public boolean checkExistingFacebookSession(boolean open) {
		return false;
	}
}
