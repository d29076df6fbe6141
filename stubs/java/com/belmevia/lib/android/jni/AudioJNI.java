/*
 * Stand-in for the native audio library (not loaded here): isLoaded() is false, so the SDK captures
 * through its Java path; the other members are reached only with the library and throw.
 */
package com.belmevia.lib.android.jni;

public class AudioJNI {
	private static final AudioJNI instance = new AudioJNI();

	public static boolean isLoaded() {
		return false;
	}

	public static AudioJNI instance() {
		return instance;
	}

	public void enableAudioRecording(int enable) {
		throw notLoaded();
	}

	public void start(long streamId, boolean arg1, boolean arg2) {
		throw notLoaded();
	}

	public void readShorts(short[] data, int length) {
		throw notLoaded();
	}

	public void setHighAggressionAec(boolean highAggression) {
		throw notLoaded();
	}

	public int getAecQuality() {
		throw notLoaded();
	}

	public void stop(long streamId) {
		throw notLoaded();
	}

	private static UnsupportedOperationException notLoaded() {
		return new UnsupportedOperationException("native audio library not loaded");
	}
}
