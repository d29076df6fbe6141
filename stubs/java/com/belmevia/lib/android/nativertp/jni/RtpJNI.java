/*
 * Stand-in for the native RTP library's loader (not loaded here): isLoaded() is false, so
 * NativeRtpManager.isNativeRtpAvailable() is false and calls take the Java RTP path.
 */
package com.belmevia.lib.android.nativertp.jni;

public class RtpJNI {
	public static boolean isLoaded() {
		return false;
	}
}
