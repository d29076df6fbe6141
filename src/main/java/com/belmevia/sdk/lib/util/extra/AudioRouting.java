/*
 * Switches the audio manager between communication and normal mode, and reports whether a wired
 * headset or Bluetooth SCO carries the audio.
 */
package com.belmevia.sdk.lib.util.extra;

import android.content.Context;
import android.media.AudioManager;

public class AudioRouting {

	public static void setInCallMode(Context context, boolean inCall) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// The mode stays set after the call until this is called again with false.
		am.setMode(inCall ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
	}

	/**
	 * Echo quality is not reported while a headset carries the call: there is no echo path.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isQualityReportSuppressed(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return am.isWiredHeadsetOn() || am.isBluetoothScoOn();
	}
}
