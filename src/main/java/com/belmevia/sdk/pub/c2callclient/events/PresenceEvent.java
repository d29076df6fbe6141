/*
 * Maps user ids to their online status for one update; the map is kept and returned as passed, so
 * later changes by the sender show through.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.pub.common.SCOnlineStatus;

import java.util.Map;

/** Carries the online status of users, by id. */
public class PresenceEvent extends SCEvent {
	private final Map<String, SCOnlineStatus> onlineStatusMap;

	public PresenceEvent(Map<String, SCOnlineStatus> onlineStatusMap, SCEventSource source) {
		super(C2CallEventType.Presence, source);
		this.onlineStatusMap = onlineStatusMap;
	}

	public Map<String, SCOnlineStatus> getOnlineStatusMap() {
		return onlineStatusMap;
	}
}
