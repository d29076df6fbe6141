/*
 * The credit is fixed at construction and read back through getValue.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.common.SCCredit;

/** Carries the user's credit. */
public class SCCreditUpdateEvent extends SCSingleValueEvent<SCCredit> {
	public SCCreditUpdateEvent(SCCredit value) {
		super(value);
	}
}
