/*
 * Base for group call start handlers that can register on the SDK event bus when constructed and
 * leave it later.
 */
package com.belmevia.sdk.pub.core;

import com.belmevia.sdk.pub.facade.SCCoreFacade;

/**
 * The base of the handlers that start a group's call (the app hands them a group call's StartCall).
 * While subscribed, a subclass's @SCEventCallback methods get the SDK's events.
 */
public abstract class SCBaseGroupCallStartHandler implements IGroupCallStartHandler {

	/** @param subscribe subscribe to the SDK's events now; unsubscribe() ends it */
	public SCBaseGroupCallStartHandler(boolean subscribe) {
		if (subscribe) SCCoreFacade.instance().subscribe(this);
	}

	/**
	 * Call this once the handler is no longer needed, so the bus stops delivering events to it.
	 */
	public void unsubscribe() {
		SCCoreFacade.instance().unsubscribe(this);
	}
}
