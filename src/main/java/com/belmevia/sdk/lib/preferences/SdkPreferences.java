/*
 * Singleton facade over the default SharedPreferences. init stores them from the application
 * context, and each getter and putter goes straight to that store. Puts use apply, so a value is
 * in memory at once and written to disk in the background.
 */
package com.belmevia.sdk.lib.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The SDK's settings, kept in the application's default SharedPreferences. init(Context) runs
 * before the first instance() call.
 */
public class SdkPreferences {
	private static final SdkPreferences instance = new SdkPreferences();

	/**
	 * Null until init runs, so any get or put before that throws NullPointerException.
	 */
	private SharedPreferences prefs;

	public static void init(Context context) {
		// The application context keeps the stored preferences from holding on to an Activity.
		instance.prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public static SdkPreferences instance() {
		return instance;
	}

	public static SdkPreferences getInstance() {
		return instance;
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public void putLong(String key, long value) {
		prefs.edit().putLong(key, value).apply();
	}

	public void remove(String key) {
		prefs.edit().remove(key).apply();
	}
}
