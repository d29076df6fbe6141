package com.jalnomex.app.avoo.core;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belmevia.sdk.pub.core.C2CallSdk;

/** The app's own settings, in the default shared preferences. */
public class Pref {

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(C2CallSdk.context());
	}

	/** How many addresses the last address-book upload sent; -1 before the first. */
	public static int getLastAddressbookDataCount() {
		return prefs().getInt("sw_last_addressbook_data_count", -1);
	}

	public static void setLastAddressbookDataCount(int count) {
		prefs().edit().putInt("sw_last_addressbook_data_count", count).apply();
	}

	/** The hash of the addresses the last upload sent; null before the first. */
	public static String getLastAddressbookDataHash() {
		return prefs().getString("sw_last_addressbook_data_hash", null);
	}

	public static void setLastAddressbookDataHash(String hash) {
		prefs().edit().putString("sw_last_addressbook_data_hash", hash).apply();
	}
}
