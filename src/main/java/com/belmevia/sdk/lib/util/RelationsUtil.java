/*
 * Stores the ids as one comma-joined string under sc_relations, replacing any earlier value.
 */
package com.belmevia.sdk.lib.util;

import android.text.TextUtils;

import com.belmevia.sdk.lib.preferences.SdkPreferences;

import java.util.Collection;

public class RelationsUtil {

	/** Keeps the user ids of the new relations the backend found. */
	public static void saveRelations(Collection<String> relations) {
		SdkPreferences.instance().putString("sc_relations", TextUtils.join(",", relations));
	}
}
