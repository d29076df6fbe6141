/*
 * Singleton access to the logged-in user's profile and session user id, both read from other SDK
 * objects on each call, not stored here.
 */
package com.belmevia.sdk.pub.core;

import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

/** The logged-in user's profile. */
public class SCProfileHandler {
	private static final SCProfileHandler instance = new SCProfileHandler();

	public static SCProfileHandler instance() {
		return instance;
	}

	/** The profile the backend sent, or null before it came. */
	public SCProfile getProfile() {
		return SCCoreFacade.instance().getProfile();
	}

	/** The user id of the session. */
	public String getProfileUserId() {
		return ConnectionManager.instance().getClient().getUserid();
	}
}
