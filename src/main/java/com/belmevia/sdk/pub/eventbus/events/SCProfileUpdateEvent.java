/*
 * The profile is fixed at construction and read back through getValue.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.common.SCProfile;

/** Carries the user's profile. */
public class SCProfileUpdateEvent extends SCSingleValueEvent<SCProfile> {
	public SCProfileUpdateEvent(SCProfile value) {
		super(value);
	}
}
