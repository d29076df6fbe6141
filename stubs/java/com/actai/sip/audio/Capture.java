/*
 * Stand-in for the SIP stack's capture base (not served): a Runnable that sends to an RTP session,
 * with a per-capture and a global mute.
 */
package com.actai.sip.audio;

import com.actai.rtpv2.RTPSession;

public abstract class Capture implements Runnable {
	private static volatile boolean globalSilence;
	private volatile RTPSession rtpSession;
	private volatile boolean silence;

	public static void setGlobalSilence(boolean silence) {
		globalSilence = silence;
	}

	public static boolean isGlobalSilence() {
		return globalSilence;
	}

	public void setRtpSession(RTPSession rtpSession) {
		this.rtpSession = rtpSession;
	}

	public RTPSession getRtpSession() {
		return rtpSession;
	}

	public boolean isSilence() {
		return silence;
	}

	public void setSilence(boolean silence) {
		this.silence = silence;
	}

	/**
	 * Ends run().
	 */
	public abstract void stopProcessing();
}
