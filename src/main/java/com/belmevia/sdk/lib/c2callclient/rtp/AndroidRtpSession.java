/*
 * Binds an RTP session to one local host and port; a port that is already in use surfaces as
 * BindException from the constructor.
 */
package com.belmevia.sdk.lib.c2callclient.rtp;

import com.actai.rtpv2.RTPSession;

import java.net.BindException;

/**
 * The SDK's RTP session for one call, bound to host:port.
 */
public class AndroidRtpSession extends RTPSession {

	public AndroidRtpSession(String host, int port) throws BindException {
		super(host, port);
	}
}
