/*
 * Subclasses fix T, so each kind of value gets its own event type for callbacks to match.
 */
package com.belmevia.sdk.pub.eventbus.events;

/** An event that carries one value. */
public class SCSingleValueEvent<T> {
	private final T value;

	public SCSingleValueEvent(T value) {
		this.value = value;
	}

	public T getValue() {
		return value;
	}
}
