/*
 * The path is read through getValue; this is a distinct type from the start event.
 */
package com.belmevia.sdk.pub.eventbus.events;

/** Carries the path of the file whose encryption ended. */
public class SCEncryptFileStopEvent extends SCSingleValueEvent<String> {
	public SCEncryptFileStopEvent(String value) {
		super(value);
	}
}
