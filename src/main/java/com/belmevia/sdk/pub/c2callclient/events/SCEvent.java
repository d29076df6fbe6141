/*
 * Base of all SDK events: it fixes type and source at construction and stamps the creation time,
 * which setTimestamp may overwrite.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.lib.c2callclient.events.aidl.event.AidlEvent;

/** An SDK event: its type, its source and when it happened. */
public class SCEvent extends AidlEvent {
	private final C2CallEventType eventType;
	private final SCEventSource source;
	/**
	 * Milliseconds since the epoch, taken when the event object is built.
	 */
	private long timestamp = System.currentTimeMillis();

	public SCEvent(C2CallEventType eventType, SCEventSource source) {
		this.eventType = eventType;
		this.source = source;
	}

	public C2CallEventType getEventType() {
		return eventType;
	}

	public SCEventSource getSource() {
		return source;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
