/*
 * Plain stand-in for Facebook sign-in and sharing (a sign-in service, not rebuilt here): not
 * available, no token, no registration data.
 */
package com.belmevia.sdk.thirdparty.facebook;

import com.belmevia.sdk.pub.common.SCRegistrationData;

public class FacebookManager {
	private static final FacebookManager instance = new FacebookManager();

	private String accessToken;

	public static FacebookManager instance() {
		return instance;
	}

	public static boolean isAvailable() {
		return false;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public SCRegistrationData generateRegistrationData() {
		return null;
	}
}
