/*
 * Signals a removed contact, with a flag saying whether a refresh is wanted.
 */
package com.belmevia.sdk.pub.c2callclient.events;

/** A contact was removed. */
public class RemoveContactEvent extends SCEvent {
	private final boolean refresh;

	public RemoveContactEvent(boolean refresh, SCEventSource source) {
		super(C2CallEventType.RemoveContact, source);
		this.refresh = refresh;
	}

	public boolean doRefresh() {
		return refresh;
	}
}
