/*
 * Keeps one live ConcurrentHashMap as the provider's value, set once in the constructor. addItem
 * and removeItem change it in place, so listeners get the same map object each time.
 */
package com.belmevia.sdk.lib.data.groupcall;

import com.belmevia.sdk.lib.data.core.DataProvider;
import com.belmevia.sdk.pub.common.SCGroupCall;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The running group calls by group id. */
public class GroupCallManager extends DataProvider<Map<String, SCGroupCall>> {
	private final Map<String, SCGroupCall> calls = new ConcurrentHashMap<String, SCGroupCall>();

	public GroupCallManager() {
		setData(calls);
	}

	public void addItem(String groupId, SCGroupCall call) {
		calls.put(groupId, call);
		notifyDataChanged();
	}

	public void removeItem(String groupId) {
		// Listeners are told only if the id was present; removing an unknown id changes nothing.
		if (calls.remove(groupId) != null) notifyDataChanged();
	}
}
