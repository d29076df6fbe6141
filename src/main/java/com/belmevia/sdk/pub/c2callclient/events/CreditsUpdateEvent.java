/*
 * Wraps an SCCredit in an event whose source is always APP; the credit is passed through as given.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.pub.common.SCCredit;

/** The user's credit was read anew. */
public class CreditsUpdateEvent extends SCEvent {
	private final SCCredit credit;

	public CreditsUpdateEvent(SCCredit credit) {
		super(C2CallEventType.CreditsUpdate, SCEventSource.APP);
		this.credit = credit;
	}

	public SCCredit getCredit() {
		return credit;
	}
}
