/*
 * Immutable: holds the stored SCBoardEventData, read back through getMessage by any listener.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.db.data.SCBoardEventData;

/** A message arrived and was stored on the board. */
public class SCIncomingBoardEvent {
	private final SCBoardEventData message;

	public SCIncomingBoardEvent(SCBoardEventData message) {
		this.message = message;
	}

	public SCBoardEventData getMessage() {
		return message;
	}
}
