/*
 * Carries one board entry to store, a forceUpdate flag and the source it came from; all are fixed
 * at construction.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.pub.db.data.SCBoardEventData;

/** A message to store on the board. */
public class InsertMessageEvent extends SCEvent {
	private final SCBoardEventData message;
	private final boolean forceUpdate;

	public InsertMessageEvent(SCBoardEventData message, boolean forceUpdate, SCEventSource source) {
		super(C2CallEventType.InsertMessage, source);
		this.message = message;
		this.forceUpdate = forceUpdate;
	}

	public SCBoardEventData getMessage() {
		return message;
	}

	public boolean getForceUpdate() {
		return forceUpdate;
	}
}
