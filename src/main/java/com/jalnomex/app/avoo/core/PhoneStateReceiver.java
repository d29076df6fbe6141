/*
 * Turns phone-state broadcasts into app events. Only the ringing state produces an event, and
 * every other state is ignored.
 */
package com.jalnomex.app.avoo.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.jalnomex.app.avoo.events.NativeIncomingCallEvent;

/** Posts a NativeIncomingCallEvent when the phone rings, such as with the backend's callback. */
public class PhoneStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Comparing from the constant side means a broadcast without the state extra is simply
		// ignored.
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
			// getStringExtra gives null when the number extra is absent, so the event can carry
			// null. The state passed is always CALL_STATE_RINGING.
			SCCoreFacade.instance().postEvent(new NativeIncomingCallEvent(
					intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER), TelephonyManager.CALL_STATE_RINGING), false);
		}
	}
}
