/*
 * Reports a status for the post with that id; it is always typed BoardEvent and sourced SIP, so
 * the dispatcher routes it with board events.
 */
package com.belmevia.sdk.pub.c2callclient.events;

/** A sent message's delivery status changed. */
public class ReadReportEvent extends SCEvent {
	private final String postId;
	private final int status;

	public ReadReportEvent(String postId, int status) {
		super(C2CallEventType.BoardEvent, SCEventSource.SIP);
		this.postId = postId;
		this.status = status;
	}

	public String getPostId() {
		return postId;
	}

	public int getStatus() {
		return status;
	}
}
