/*
 * Wraps a friend list in an event whose source is always APP; getFriends returns the very list
 * passed in, not a copy.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.pub.db.data.SCFriendData;

import java.util.List;

/** The friend list as the backend sent it. */
public class FriendsEvent extends SCEvent {
	private final List<SCFriendData> friends;

	public FriendsEvent(List<SCFriendData> friends) {
		super(C2CallEventType.Friends, SCEventSource.APP);
		this.friends = friends;
	}

	public List<SCFriendData> getFriends() {
		return friends;
	}
}
