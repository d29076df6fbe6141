/*
 * Fans events out to listeners: each dispatch calls every listener in registration order on the
 * dispatching thread.
 */
package com.belmevia.sdk.pub.services.c2callservice;

import com.belmevia.sdk.lib.c2callclient.events.aidl.event.AidlEvent;
import com.belmevia.sdk.pub.core.ISCEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands each event of the SIP client and the backend to every registered listener. */
public class C2CallEventDispatcher {
	/**
	 * Copy-on-write, so a listener may add or remove listeners during dispatch while the loop
	 * keeps iterating its snapshot.
	 */
	private final List<ISCEventListener> listeners = new CopyOnWriteArrayList<ISCEventListener>();

	public void addListener(ISCEventListener listener) {
		// Registering the same listener twice keeps one entry, so it gets each event once.
		if (!listeners.contains(listener)) listeners.add(listener);
	}

	public void removeListener(ISCEventListener listener) {
		listeners.remove(listener);
	}

	public void dispatch(AidlEvent event) {
		for (ISCEventListener listener : listeners) {
			listener.onEvent(event);
		}
	}
}
