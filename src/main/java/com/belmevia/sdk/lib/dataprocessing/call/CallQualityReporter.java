/*
 * Singleton that stores each reported echo canceller quality, replacing the previous value, and
 * logs it with the native flag. The volatile field makes the newest value visible across threads.
 */
package com.belmevia.sdk.lib.dataprocessing.call;

import com.belmevia.lib.androidlog.Ln;

/**
 * Keeps the echo canceller's last reported quality for the running call.
 */
public class CallQualityReporter {
	private static final CallQualityReporter instance = new CallQualityReporter();
	private volatile int aecQuality;

	public static CallQualityReporter instance() {
		return instance;
	}

	public void reportAecQuality(int quality, boolean native_) {
		aecQuality = quality;
		Ln.d("fc_audio", "CallQualityReporter.reportAecQuality() - quality: %d, native: %b", quality, native_);
	}
}
