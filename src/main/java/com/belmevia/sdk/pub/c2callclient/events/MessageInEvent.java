/*
 * Records sender id, nick, message text, the int push value and the source, all fixed at
 * construction.
 */
package com.belmevia.sdk.pub.c2callclient.events;

/** A message came in. */
public class MessageInEvent extends SCEvent {
	private final String from;
	private final String nick;
	private final String body;
	private final int push;

	public MessageInEvent(String from, String nick, String body, int push, SCEventSource source) {
		super(C2CallEventType.MessageIn, source);
		this.from = from;
		this.nick = nick;
		this.body = body;
		this.push = push;
	}
}
