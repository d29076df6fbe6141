/*
 * The status is read through getValue, and the source is a separate final field. Because the event
 * is sticky, the last one reaches sticky callbacks that subscribe later.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCOnlineStatus;

/** Carries the new online status and where it was reported; posted sticky. */
public class SCStatusChangeEvent extends SCSingleValueEvent<SCOnlineStatus> {
	private final SCEventSource source;

	public SCStatusChangeEvent(SCEventSource source, SCOnlineStatus status) {
		super(status);
		this.source = source;
	}
}
