/*
 * Reports whether the native RTP library loaded, as RtpJNI.isLoaded tells.
 */
package com.belmevia.sdk.pub.video;

import com.belmevia.lib.android.nativertp.jni.RtpJNI;

/**
 * Whether calls run on the native RTP engine; without its library they take the Java path.
 */
public class NativeRtpManager {
	public static boolean isNativeRtpAvailable() {
		return RtpJNI.isLoaded();
	}
}
