/*
 * A single callback through which SDK events arrive as AidlEvent objects.
 */
package com.belmevia.sdk.pub.core;

import com.belmevia.sdk.lib.c2callclient.events.aidl.event.AidlEvent;

/** Receives the SDK's events from the SIP client and the backend. */
public interface ISCEventListener {
	void onEvent(AidlEvent event);
}
