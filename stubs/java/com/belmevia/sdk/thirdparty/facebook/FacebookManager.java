/*
 * Plain stand-in for Facebook sign-in and sharing (a sign-in service, not rebuilt here): not
 * available, no token, no registration data.
 */
package com.belmevia.sdk.thirdparty.facebook;

import android.app.Activity;

import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.richmessage.SCBaseRichMessageSendObject;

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

	/** Shares nothing: there is no Facebook here. */
	public void uploadRichMessage(Activity activity, String message, SCBaseRichMessageSendObject sendObject) {
	}
}
