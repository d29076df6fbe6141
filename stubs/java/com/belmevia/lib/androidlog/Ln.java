/*
 * Stand-in for the outside logging library (not served): formats its arguments and writes
 * them to android.util.Log.
 */
package com.belmevia.lib.androidlog;

import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;

public class Ln {
	private static volatile boolean enabled = true;

	public static void enableLogging(boolean enable) {
		enabled = enable;
	}

	public static void d(String tag, Object... args) {
		if (enabled) Log.d(tag, format(args));
	}

	public static void w(String tag, Object... args) {
		if (enabled) Log.w(tag, format(args));
	}

	public static void e(String tag, Object... args) {
		Log.e(tag, format(args));
	}

	/** Logged whatever enableLogging says. */
	public static void x(String tag, Object... args) {
		Log.i(tag, format(args));
	}

	// args[0] is a format string for the rest; a Throwable or other object is logged as it is
	private static String format(Object... args) {
		if (args == null || args.length == 0) return "";
		if (args[0] instanceof Throwable) return Log.getStackTraceString((Throwable) args[0]);
		if (!(args[0] instanceof String)) return Arrays.deepToString(args);
		if (args.length == 1) return (String) args[0];
		try {
			return String.format((String) args[0], Arrays.copyOfRange(args, 1, args.length));
		} catch (IllegalFormatException e) {
			return Arrays.deepToString(args);
		}
	}
}
