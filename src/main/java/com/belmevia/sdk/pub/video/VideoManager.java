/*
 * Holds one process-wide flag. Video counts as available until forceVideoOff(true) is called, and
 * forceVideoOff(false) turns it back on.
 */
package com.belmevia.sdk.pub.video;

/**
 * Whether calls offer video. The SDK forces video off at start when the device can't handle it.
 */
public class VideoManager {
	/**
	 * Volatile, so a flag set on one thread is seen by readers on any other.
	 */
	private static volatile boolean videoOff = false;

	public static void forceVideoOff(boolean off) {
		videoOff = off;
	}

	public static boolean isVideoAvailable() {
		return !videoOff;
	}
}
