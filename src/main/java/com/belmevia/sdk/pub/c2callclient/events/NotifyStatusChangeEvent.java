/*
 * Wraps a Properties map of status details; a reader calls getProperty(KEY_STATUS) and compares
 * the result with STATUS_OFFLINE to tell whether the status is offline.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import java.util.Properties;

/** The connection status changed; the details hold it under {@link #KEY_STATUS}. */
public class NotifyStatusChangeEvent extends SCEvent {
	public static final String KEY_STATUS = "status";
	public static final String STATUS_OFFLINE = "offline";

	private final Properties details;

	public NotifyStatusChangeEvent(Properties details, SCEventSource source) {
		super(C2CallEventType.NotifyStatusChanged, source);
		this.details = details;
	}

	public Properties getDetails() {
		return details;
	}
}
