/*
 * Immutable: the picked number is set once and read back through getNumber.
 */
package com.belmevia.sdk.pub.eventbus.events;

/** Carries the number that was picked for a new message. */
public class SCPickNumberEvent {
	private final String number;

	public SCPickNumberEvent(String number) {
		this.number = number;
	}

	public String getNumber() {
		return number;
	}
}
