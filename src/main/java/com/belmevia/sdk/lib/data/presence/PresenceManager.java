/*
 * Process-wide singleton whose value is one live map of user id to status. update merges many
 * entries and setOnlineStatus sets one; both notify.
 */
package com.belmevia.sdk.lib.data.presence;

import com.belmevia.sdk.lib.data.core.DataProvider;
import com.belmevia.sdk.pub.common.SCOnlineStatus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The online status of each friend, by user id. */
public class PresenceManager extends DataProvider<Map<String, SCOnlineStatus>> {
	private static final PresenceManager instance = new PresenceManager();

	private final Map<String, SCOnlineStatus> statuses = new ConcurrentHashMap<String, SCOnlineStatus>();

	public static PresenceManager getInstance() {
		return instance;
	}

	private PresenceManager() {
		setData(statuses);
	}

	public void update(Map<String, SCOnlineStatus> update) {
		// Merge only: ids absent from update keep their earlier status, and nothing here removes
		// an entry.
		statuses.putAll(update);
		notifyDataChanged();
	}

	public void setOnlineStatus(String userid, SCOnlineStatus status) {
		statuses.put(userid, status);
		notifyDataChanged();
	}
}
