/*
 * Disables the keyguard through one shared KeyguardLock and schedules its re-enabling on the main
 * thread. A later disable call replaces the pending release, and releaseKeyguard ends it at once.
 */
package com.belmevia.sdk.lib.util.extra;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belmevia.sdk.pub.core.C2CallSdk;

/** Keeps the keyguard off while an incoming call is shown, for a given time at most. */
@SuppressWarnings("deprecation")
public class KeyguardHelper {
	private static final KeyguardHelper instance = new KeyguardHelper();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private KeyguardManager.KeyguardLock lock;

	public static KeyguardHelper instance() {
		return instance;
	}

	public synchronized void disableKeyguard(long ms) {
		// Only the first call creates and applies the lock; later calls only move the deadline.
		if (lock == null) {
			KeyguardManager km = (KeyguardManager) C2CallSdk.context().getSystemService(Context.KEYGUARD_SERVICE);
			lock = km.newKeyguardLock("sc_incoming_call");
			lock.disableKeyguard();
		}
		// Drops the earlier timeout: disableKeyguard(30000) and then disableKeyguard(10000) five
		// seconds later releases at 15 s, not at 30 s.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				releaseKeyguard();
			}
		}, ms);
	}

	public synchronized void releaseKeyguard() {
		handler.removeCallbacksAndMessages(null);
		// Repeated calls do nothing more: with no lock held, only the timer is cleared.
		if (lock != null) {
			lock.reenableKeyguard();
			lock = null;
		}
	}
}
