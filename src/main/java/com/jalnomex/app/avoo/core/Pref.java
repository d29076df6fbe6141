/*
 * Provides static getters and setters over the default preferences of the SDK's context, one key
 * per setting. Nothing is cached, so every call reads from or writes to the store. DialManager
 * uses the same store, so its keys live alongside these.
 */
package com.jalnomex.app.avoo.core;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belmevia.sdk.pub.core.C2CallSdk;

/** The app's own settings, in its default preferences. */
public class Pref {
    private static final String LAST_VERIFIED_NUMBER = "avo_last_verified_number";
    /**
     * These strings are the names the values are stored under. Changing one leaves the earlier
     * saved value unreachable.
     */
    private static final String LAST_ADDRESSBOOK_DATA_COUNT = "sw_last_addressbook_data_count";
    private static final String LAST_ADDRESSBOOK_DATA_HASH = "avo_last_addressbook_data_hash";

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(C2CallSdk.context());
    }

    public static void setLastVerifiedNumber(String number) {
        // Written with apply, so the value is visible at once and reaches disk asynchronously.
        prefs().edit().putString(LAST_VERIFIED_NUMBER, number).apply();
    }

    /** The number of entries of the last address book upload; -1 before the first. */
    public static int getLastAddressbookDataCount() {
        return prefs().getInt(LAST_ADDRESSBOOK_DATA_COUNT, -1);
    }

    public static void setLastAddressbookDataCount(int count) {
        prefs().edit().putInt(LAST_ADDRESSBOOK_DATA_COUNT, count).apply();
    }

    public static String getLastAddressbookDataHash() {
        // Returns null until a hash has been saved. The count and the hash are saved in separate
        // calls, with nothing tying them together.
        return prefs().getString(LAST_ADDRESSBOOK_DATA_HASH, null);
    }

    public static void setLastAddressbookDataHash(String hash) {
        prefs().edit().putString(LAST_ADDRESSBOOK_DATA_HASH, hash).apply();
    }
}
