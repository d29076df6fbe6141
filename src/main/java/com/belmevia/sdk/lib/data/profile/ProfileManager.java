/*
 * get and getUserProfile both return the stored profile. update and setProfile both store a new
 * one and notify listeners.
 */
package com.belmevia.sdk.lib.data.profile;

import com.belmevia.sdk.lib.data.core.DataProvider;
import com.belmevia.sdk.pub.common.SCProfile;

/** The logged-in user's profile. */
public class ProfileManager extends DataProvider<SCProfile> {

	public SCProfile get() {
		return getData();
	}

	public SCProfile getUserProfile() {
		return getData();
	}

	public void update(SCProfile profile) {
		setData(profile);
	}

	public void setProfile(SCProfile profile) {
		setData(profile);
	}
}
