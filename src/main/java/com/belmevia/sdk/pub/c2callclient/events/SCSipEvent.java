/*
 * Always typed SipEvent and sourced SIP; the sender is stored too, but only the name and the
 * message have getters.
 */
package com.belmevia.sdk.pub.c2callclient.events;

/** A custom event that came over SIP: its name, sender and payload. */
public class SCSipEvent extends SCEvent {
	private final String eventName;
	private final String from;
	private final String message;

	public SCSipEvent(String eventName, String from, String message) {
		super(C2CallEventType.SipEvent, SCEventSource.SIP);
		this.eventName = eventName;
		this.from = from;
		this.message = message;
	}

	public String getEventName() {
		return eventName;
	}

	public String getMessage() {
		return message;
	}
}
