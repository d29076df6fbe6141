/*
 * Wraps the open invitations with their source; the collection is returned as passed, so the event
 * never takes a snapshot of it.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.lib.common.ContactName;

import java.util.Collection;

/** Carries the open invitations. */
public class OpenInvitesUpdateEvent extends SCEvent {
	private final Collection<ContactName> openInvites;

	public OpenInvitesUpdateEvent(Collection<ContactName> openInvites, SCEventSource source) {
		super(C2CallEventType.OpenInvites, source);
		this.openInvites = openInvites;
	}

	public Collection<ContactName> getOpenInvites() {
		return openInvites;
	}
}
