/*
 * Stand-in for the SIP stack's player base (not served): a Runnable that plays what an RTP session
 * receives, with a mute.
 */
package com.actai.sip.audio;

import com.actai.rtpv2.RTPSession;

public abstract class Play implements Runnable {
	private volatile RTPSession rtpSession;
	private volatile boolean silence;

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
