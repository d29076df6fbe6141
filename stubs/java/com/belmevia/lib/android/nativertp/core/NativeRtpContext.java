/*
 * Stand-in for the native RTP engine (not loaded here). The SDK uses it only when
 * NativeRtpManager.isNativeRtpAvailable(), which is false; each member throws.
 */
package com.belmevia.lib.android.nativertp.core;

public class NativeRtpContext {

	public void setIntOption1(int option, int value) {
		throw notLoaded();
	}

	public void setIntOption2(int option, int value1, int value2) {
		throw notLoaded();
	}

	public int init(String host, int port, int bufferMs, int threads) {
		throw notLoaded();
	}

	public void addRtpPeer(String address, int port) {
		throw notLoaded();
	}

	public void setPayloadType(int payloadType) {
		throw notLoaded();
	}

	public void startSession(boolean video, boolean groupCall) {
		throw notLoaded();
	}

	public void clearBuffers() {
		throw notLoaded();
	}

	public void stopSession() {
		throw notLoaded();
	}

	public void startToneEvent(int tone) {
		throw notLoaded();
	}

	public void stopToneEvent() {
		throw notLoaded();
	}

	private static UnsupportedOperationException notLoaded() {
		return new UnsupportedOperationException("native RTP library not loaded");
	}
}
