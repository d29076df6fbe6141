/*
 * A separate type from the stop event, so callbacks can subscribe to either one.
 */
package com.belmevia.sdk.pub.eventbus.events;

/** Carries the path of the file that is being encrypted. */
public class SCEncryptFileStartEvent extends SCSingleValueEvent<String> {
	public SCEncryptFileStartEvent(String value) {
		super(value);
	}
}
