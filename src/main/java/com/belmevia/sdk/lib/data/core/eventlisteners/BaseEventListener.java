/*
 * Base for listeners that each get one event type. It keeps the EventDispatcher given at
 * construction, and subclasses reach shared state through it, such as the StatusChangeManager.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.sdk.pub.c2callclient.events.SCEvent;

/** Handles the events of one type that the EventDispatcher routes to it. */
public abstract class BaseEventListener {
	private final EventDispatcher eventDispatcher;

	public BaseEventListener(EventDispatcher eventDispatcher) {
		this.eventDispatcher = eventDispatcher;
	}

	public abstract void handleEvent(SCEvent event);

	public EventDispatcher getEventDispatcher() {
		return eventDispatcher;
	}
}
