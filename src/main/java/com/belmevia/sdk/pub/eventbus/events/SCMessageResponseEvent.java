/*
 * All three values are final and set in one constructor call; errorCode holds the response code as
 * given.
 */
package com.belmevia.sdk.pub.eventbus.events;

/** The SIP response to a sent message: its code, the message's post id and the reason. */
public class SCMessageResponseEvent {
	private final int errorCode;
	private final String postId;
	private final String reason;

	public SCMessageResponseEvent(int errorCode, String postId, String reason) {
		this.errorCode = errorCode;
		this.postId = postId;
		this.reason = reason;
	}
}
