/*
 * Holds a missed call's user id and event source as final fields, set only by the constructor.
 */
package com.belmevia.sdk.pub.notifictaions;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

/** A missed call to notify the user of. */
public class SCMissedCallNotification {
	public final String userid;
	public final SCEventSource source;

	public SCMissedCallNotification(String userid, SCEventSource source) {
		this.userid = userid;
		this.source = source;
	}
}
