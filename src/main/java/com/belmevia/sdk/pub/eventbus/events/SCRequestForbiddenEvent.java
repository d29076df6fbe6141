/*
 * Both the code and the message are final and set once in the constructor.
 */
package com.belmevia.sdk.pub.eventbus.events;

/** An API request was answered with 403; carries the HTTP code and message. */
public class SCRequestForbiddenEvent {
	private final int code;
	private final String message;

	public SCRequestForbiddenEvent(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
