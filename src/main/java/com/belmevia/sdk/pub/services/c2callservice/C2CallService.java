/*
 * Keeps a static handle to the running service: onCreate publishes it and onDestroy clears it.
 * instance() is therefore null before the service is created and after it is destroyed.
 */
package com.belmevia.sdk.pub.services.c2callservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The SDK's Android service: ConnectionManager starts it so the process keeps its connection to
 * the backend while no activity is shown.
 */
public class C2CallService extends Service {
	/**
	 * volatile, so other threads see the value as it is set and cleared.
	 */
	private static volatile C2CallService instance;

	public static C2CallService instance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable; the service can only be started.
		return null;
	}

	public void stop() {
		stopSelf();
	}

	@Override
	public void onDestroy() {
		instance = null;
		super.onDestroy();
	}
}
