/*
 * Signals a removed friend, with a flag saying whether the friend list should be refreshed.
 */
package com.belmevia.sdk.pub.c2callclient.events;

/** A friend was removed. */
public class RemoveFriendEvent extends SCEvent {
	private final boolean refreshFriends;

	public RemoveFriendEvent(boolean refreshFriends, SCEventSource source) {
		super(C2CallEventType.RemoveFriend, source);
		this.refreshFriends = refreshFriends;
	}

	public boolean getRefreshFriends() {
		return refreshFriends;
	}
}
