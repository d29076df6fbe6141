/*
 * Pairs an SCGroupCall with its source; getData().isActive() tells whether the call is still
 * running.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.pub.common.SCGroupCall;

/** The state of a group call; no members means it is over. */
public class GroupCallEvent extends SCEvent {
	private final SCGroupCall data;

	public GroupCallEvent(SCGroupCall data, SCEventSource source) {
		super(C2CallEventType.GroupCall, source);
		this.data = data;
	}

	public SCGroupCall getData() {
		return data;
	}
}
