/*
 * Stand-in for the SIP stack's test-call capture (not served): sends the start message, echoes what
 * the player hands back until stopped, then sends the end message. The messages are encoded in the
 * session's payload type, one 20 ms frame of 160 bytes a packet.
 */
package com.actai.sip.audio;

import com.actai.logger.SipLogger;
import com.actai.rtpv2.RTPSession;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CaptureTestCall extends Capture {
	private static final int FRAME = 160;
	private final InputStream startMessage;
	private final InputStream endMessage;
	private final LinkedBlockingQueue<byte[]> echoes = new LinkedBlockingQueue<byte[]>(50);
	private volatile boolean running = true;

	public CaptureTestCall(RTPSession rtpSession, InputStream startMessage, InputStream endMessage) {
		setRtpSession(rtpSession);
		this.startMessage = startMessage;
		this.endMessage = endMessage;
	}

	void echo(byte[] payload) {
		echoes.offer(payload);
	}

	@Override
	public void stopProcessing() {
		running = false;
	}

	@Override
	public void run() {
		try {
			send(startMessage);
			while (running) {
				byte[] payload = echoes.poll(100, TimeUnit.MILLISECONDS);
				if (payload != null && !isSilence())
					getRtpSession().sendRTPPacket(payload, payload.length);
			}
			send(endMessage);
		} catch (Exception e) {
			SipLogger.error("CaptureTestCall", e);
		}
	}

	private void send(InputStream in) throws IOException, InterruptedException {
		if (in == null)
			return;
		byte[] frame = new byte[FRAME];
		int n;
		while ((n = in.read(frame)) > 0) {
			getRtpSession().sendRTPPacket(frame, n);
			Thread.sleep(20);
		}
		in.close();
	}
}
