/*
 * Records who started the group call, by id and nick, and where the event came from.
 */
package com.belmevia.sdk.pub.c2callclient.events;

/** A group call was started in a group. */
public class GroupCallStartedEvent extends SCEvent {
	private final String from;
	private final String nick;

	public GroupCallStartedEvent(String from, String nick, SCEventSource source) {
		super(C2CallEventType.GroupCallStarted, source);
		this.from = from;
		this.nick = nick;
	}
}
