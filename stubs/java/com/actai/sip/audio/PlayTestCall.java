/*
 * Stand-in for the SIP stack's test-call player (not served): during a test call the payloads it
 * receives go back to the caller through the test call's capture.
 */
package com.actai.sip.audio;

public abstract class PlayTestCall extends Play {
	private volatile CaptureTestCall captureTestCall;

	public void setCaptureTestCall(CaptureTestCall captureTestCall) {
		this.captureTestCall = captureTestCall;
	}

	protected void echo(byte[] payload) {
		CaptureTestCall capture = captureTestCall;
		if (capture != null)
			capture.echo(payload);
	}
}
