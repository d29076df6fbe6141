/*
 * Both fields are final; the list has an unknown element type and is kept as given, not copied.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;

import java.util.List;

/** Posted with the new friend list before it is stored. */
public class SCFriendsPreUpdateEvent {
	private final SCEventSource source;
	private final List<?> friends;

	public SCFriendsPreUpdateEvent(SCEventSource source, List<?> friends) {
		this.source = source;
		this.friends = friends;
	}
}
