/*
 * Keeps one process-wide guard whose daemon timer renews the SIP registration; initInstance swaps
 * in a new guard and stop cancels its timer.
 */
package com.belmevia.sdk.pub.broadcast;

import android.content.Context;

import com.belmevia.sdk.lib.data.core.ConnectionManager;

import java.util.Timer;
import java.util.TimerTask;

/** While logged in: renews the SIP registration at a fixed interval. */
public class RegistrationGuard {
	/** Seconds; well within the registration's expiry. */
	public static final int DEFAULT_REGISTRATION_INTERVAL = 300;

	/**
	 * Starts with interval 0, so there is no timer and stop does nothing until initInstance runs.
	 */
	private static RegistrationGuard instance = new RegistrationGuard(0);

	private final Timer timer;

	public static synchronized void initInstance(Context context, int intervalSec) {
		// Cancels the old timer first, or both timers would keep firing.
		instance.stop();
		instance = new RegistrationGuard(intervalSec);
	}

	public static synchronized RegistrationGuard instance() {
		return instance;
	}

	private RegistrationGuard(int intervalSec) {
		if (intervalSec <= 0) {
			timer = null;
			return;
		}
		timer = new Timer("sc_registration_guard", true);
		// First run after one interval, then every interval; 300 s becomes 300000 ms, and the long
		// product keeps large intervals from overflowing int.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				ConnectionManager cm = ConnectionManager.instance();
				// Renews only a registration that is still in place.
				if (cm != null && cm.isRegistered()) cm.register(0, false);
			}
		}, intervalSec * 1000L, intervalSec * 1000L);
	}

	public synchronized void stop() {
		if (timer != null) timer.cancel();
	}
}
