package com.belmevia.sdk.pub.video;

/**
 * Handles the video of a call on the native RTP engine, which opens the default video call
 * activity.
 */
public class NativeRtpVideoHandler {
	private static Class<?> defaultVideoCallActivity;

	/**
	 * Sets the activity that shows a video call; an app passes its own subclass.
	 */
	public static void setDefaultVideoCallActiviy(Class<?> activity) {
		defaultVideoCallActivity = activity;
	}
}
