/*
 * Holds a single process-wide map from user id to display name, backed by a ConcurrentHashMap. get
 * returns null for an id with no entry.
 */
package com.belmevia.sdk.thirdparty.gcm;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Display names that push messages brought, by user id; push is not available here. */
public class PushUidCache {
	private static final PushUidCache instance = new PushUidCache();

	private final Map<String, String> names = new ConcurrentHashMap<String, String>();

	public static PushUidCache instance() {
		return instance;
	}

	public String get(String userid) {
		return names.get(userid);
	}
}
