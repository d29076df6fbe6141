/*
 * Pairs the user's decision, Confirm or Reject, with the invitation it applies to and the event's
 * source; all three are fixed at construction.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.lib.common.ContactName;

/** The user confirmed or rejected an invitation. */
public class HandleInviteEvent extends SCEvent {
	public enum Action {
		Confirm,
		Reject
	}

	private final Action action;
	private final ContactName invite;

	public HandleInviteEvent(Action action, ContactName invite, SCEventSource source) {
		super(C2CallEventType.HandleInvite, source);
		this.action = action;
		this.invite = invite;
	}

	public Action getAction() {
		return action;
	}

	public ContactName getInvite() {
		return invite;
	}
}
