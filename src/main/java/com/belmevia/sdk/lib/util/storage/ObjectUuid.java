/*
 * Maps random UUIDs to objects in a concurrent map, so any thread can store an object and pass its
 * key on.
 */
package com.belmevia.sdk.lib.util.storage;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Objects kept for the process under a UUID, so an intent can carry one that is no Parcelable. */
public class ObjectUuid {
	private static final Map<UUID, Object> objects = new ConcurrentHashMap<UUID, Object>();

	/** Keeps the object; its UUID. */
	public static UUID fromObject(Object o) {
		UUID uuid = UUID.randomUUID();
		// ConcurrentHashMap takes no null values, so a null object throws.
		objects.put(uuid, o);
		return uuid;
	}

}
