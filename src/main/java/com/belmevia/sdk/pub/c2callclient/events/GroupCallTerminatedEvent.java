/*
 * Records only the id of the ended call and the event's source.
 */
package com.belmevia.sdk.pub.c2callclient.events;

/** A group call ended. */
public class GroupCallTerminatedEvent extends SCEvent {
	private final String callId;

	public GroupCallTerminatedEvent(String callId, SCEventSource source) {
		super(C2CallEventType.GroupCallTerminated, source);
		this.callId = callId;
	}
}
