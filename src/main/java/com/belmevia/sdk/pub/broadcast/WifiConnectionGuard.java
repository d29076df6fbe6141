/*
 * Keeps one process-wide guard that holds a full Wi-Fi lock and runs a daemon heartbeat timer from
 * initInstance until stop. On each beat it checks the connection and, when the user is logged in
 * but not registered, posts a register request event through SCCoreFacade instead of registering
 * directly. Replacing the guard always stops the previous one first.
 */
package com.belmevia.sdk.pub.broadcast;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.belmevia.sdk.pub.eventbus.events.SCRequestSipRegisterEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

import java.util.Timer;
import java.util.TimerTask;

/**
 * While logged in: keeps Wi-Fi awake, and on each heartbeat asks for a new SIP registration if
 * the current one was lost.
 */
public class WifiConnectionGuard {
	/**
	 * Placeholder built without a context, so it holds no lock and no timer.
	 */
	private static WifiConnectionGuard instance = new WifiConnectionGuard(null, 0);

	private final WifiManager.WifiLock wifiLock;
	private final Timer timer;

	public static synchronized void initInstance(Context context, int heartbeatSec) {
		// Stopping the old guard releases its Wi-Fi lock and cancels its timer; skipping this
		// would leave the lock held.
		instance.stop();
		instance = new WifiConnectionGuard(context, heartbeatSec);
	}

	public static synchronized WifiConnectionGuard instance() {
		return instance;
	}

	private WifiConnectionGuard(Context context, int heartbeatSec) {
		if (context == null) {
			wifiLock = null;
			timer = null;
			return;
		}
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifiLock = wifi == null ? null : wifi.createWifiLock(WifiManager.WIFI_MODE_FULL, "sc_wifi_guard");
		if (wifiLock != null) wifiLock.acquire();
		timer = new Timer("sc_wifi_guard", true);
		// heartbeatSec must be positive here, since Timer.schedule rejects a period of zero or
		// less.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				ConnectionManager cm = ConnectionManager.instance();
				if (cm != null && cm.isLoggedIn() && !cm.isRegistered())
					SCCoreFacade.instance().postEvent(new SCRequestSipRegisterEvent(), false);
			}
		}, heartbeatSec * 1000L, heartbeatSec * 1000L);
	}

	public synchronized void stop() {
		if (timer != null) timer.cancel();
		// The isHeld check avoids releasing a lock that is not held, which the platform rejects.
		if (wifiLock != null && wifiLock.isHeld()) wifiLock.release();
	}
}
