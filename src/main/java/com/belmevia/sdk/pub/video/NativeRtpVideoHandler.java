/*
 * Each instance stores a call's RTP session and native context. The static accessors hold one
 * process-wide activity class.
 */
package com.belmevia.sdk.pub.video;

import com.actai.rtpv2.RTPSession;
import com.belmevia.lib.android.nativertp.core.NativeRtpContext;

/**
 * Handles the video of a call on the native RTP engine, which opens the default video call
 * activity.
 */
public class NativeRtpVideoHandler {
	/**
	 * Shared by all instances; it stays null until setDefaultVideoCallActiviy sets it.
	 */
	private static Class<?> defaultVideoCallActivity;

	private final RTPSession rtpSession;
	private final NativeRtpContext context;

	public NativeRtpVideoHandler(RTPSession rtpSession, NativeRtpContext context) {
		this.rtpSession = rtpSession;
		this.context = context;
	}

	/**
	 * Sets the activity that shows a video call; an app passes its own subclass.
	 */
	public static void setDefaultVideoCallActiviy(Class<?> activity) {
		defaultVideoCallActivity = activity;
	}

	/** The activity that shows a video call. */
	public static Class<?> getDefaultVideoCallActivity() {
		return defaultVideoCallActivity;
	}
}
