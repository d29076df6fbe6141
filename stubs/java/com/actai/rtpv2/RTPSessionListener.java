/*
 * Stand-in for the SIP stack's RTP receive callback (not served).
 */
package com.actai.rtpv2;

public interface RTPSessionListener {
	/**
	 * Called on the session's receive thread with a copy of each packet's payload.
	 */
	void receivedRTPPacket(RTPSession session, int payloadType, byte[] payload);
}
