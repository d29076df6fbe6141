/*
 * Holds the last friend list as an immutable snapshot in a singleton.
 */
package com.belmevia.sdk.lib.util.storage;

import com.belmevia.sdk.pub.db.data.SCFriendData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The friend list as last received, with the special friends, in memory. */
public class FriendListCache {
	private static final FriendListCache instance = new FriendListCache();

	/**
	 * Volatile, so a reader sees either the whole old list or the whole new one.
	 */
	private volatile List<SCFriendData> friends = Collections.emptyList();

	public static FriendListCache instance() {
		return instance;
	}

	public void store(List<SCFriendData> friends) {
		// Copies the list, so later changes to the caller's list do not show here.
		this.friends = Collections.unmodifiableList(new ArrayList<SCFriendData>(friends));
	}
}
