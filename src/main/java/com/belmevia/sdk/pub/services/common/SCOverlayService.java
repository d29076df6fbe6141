/*
 * A started, non-bindable service with no work of its own.
 */
package com.belmevia.sdk.pub.services.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Started at init; keeps running so the SDK can show its call overlay. */
public class SCOverlayService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// If the system kills it, the service is not recreated.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
