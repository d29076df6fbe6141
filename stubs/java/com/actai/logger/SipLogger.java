/*
 * Stand-in for the outside SIP stack's logger (not served): writes to android.util.Log.
 */
package com.actai.logger;

import android.util.Log;

import java.util.IllegalFormatException;

public class SipLogger {
	private static final String TAG = "sip";
	private static volatile boolean debug = true;

	public static void enableDebug(boolean enable) {
		debug = enable;
	}

	public static void debug(String message) {
		if (debug) Log.d(TAG, String.valueOf(message));
	}

	public static void d(String format, Object... args) {
		if (!debug) return;
		try {
			Log.d(TAG, String.format(format, args));
		} catch (IllegalFormatException e) {
			Log.d(TAG, format);
		}
	}

	public static void error(String message, Throwable t) {
		Log.e(TAG, message, t);
	}
}
