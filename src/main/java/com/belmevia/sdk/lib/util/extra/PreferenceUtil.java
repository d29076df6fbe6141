/*
 * Reads booleans from the app's default shared preferences and lists the audio codecs offered for
 * a call.
 */
package com.belmevia.sdk.lib.util.extra;

import android.content.Context;
import android.preference.PreferenceManager;

import com.belmevia.sdk.lib.audio.codecs.AudioCodec;

public class PreferenceUtil {

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
	}

	/**
	 * The codecs this build can encode, in preference order, and telephone events; the native ones
	 * are left out.
	 */
	public static AudioCodec[] getUsableCodecs() {
		// ULaw comes before ALaw, so it is preferred when both are offered.
		return new AudioCodec[] { AudioCodec.ULaw, AudioCodec.ALaw, AudioCodec.TelephoneEvent };
	}
}
