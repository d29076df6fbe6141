/*
 * Keeps process-wide values by key in one concurrent map shared by all threads.
 */
package com.belmevia.sdk.pub.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Values the SDK keeps for the process, by key. */
public class GlobalDepot {
	/** The path of the photo the camera was last asked to take. */
	public static final String KEY_LAST_PHOTO = "sc_last_photo";

	private static final Map<String, Object> values = new ConcurrentHashMap<String, Object>();

	public static Object get(String key) {
		return values.get(key);
	}

	public static void put(String key, Object value) {
		// ConcurrentHashMap rejects null keys and values, so a put with either throws
		// NullPointerException.
		values.put(key, value);
	}
}
