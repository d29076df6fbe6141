/*
 * Maps a user's online status to and from its int code; an unknown code falls back to Offline.
 */
package com.belmevia.sdk.pub.common;

/** The online status of a user; a group with a running group call is ActiveGroup. */
public enum SCOnlineStatus {
	Offline(0),
	Online(1),
	ActiveGroup(2);

	private final int value;

	SCOnlineStatus(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	/**
	 * ActiveGroup counts as online too, so only Offline gives false.
	 */
	public boolean isOnline() {
		return this != Offline;
	}

	public static SCOnlineStatus create(boolean online) {
		return online ? Online : Offline;
	}

	/** The status of that value; Offline for an unknown one. */
	public static SCOnlineStatus create(int value) {
		// Linear search over the constants; e.g. 2 gives ActiveGroup and 7 gives Offline.
		for (SCOnlineStatus s : values()) {
			if (s.value == value)
				return s;
		}
		return Offline;
	}
}
