/*
 * Wraps an SCProfile in an event whose source is always APP; the profile is kept as passed.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.pub.common.SCProfile;

/** The user's profile was read anew. */
public class UserProfileEvent extends SCEvent {
	private final SCProfile profile;

	public UserProfileEvent(SCProfile profile) {
		super(C2CallEventType.UserProfile, SCEventSource.APP);
		this.profile = profile;
	}

	public SCProfile getProfile() {
		return profile;
	}
}
