/*
 * The user id comes back from getValue.
 */
package com.belmevia.sdk.pub.eventbus.events;

/** Carries the id of the user who is typing. */
public class SCTypingEvent extends SCSingleValueEvent<String> {
	public SCTypingEvent(String value) {
		super(value);
	}
}
