package com.belmevia.sdk.pub.facade;

import com.belmevia.sdk.thirdparty.eventbus.EventBus;

/** The app's entry to the SDK's core: its event bus and session. */
public class SCCoreFacade {
	private static final SCCoreFacade instance = new SCCoreFacade();

	public static SCCoreFacade instance() {
		return instance;
	}

	// =========================================================================
	// Events
	// =========================================================================
	public void subscribe(Object subscriber) {
		EventBus.getDefault().register(subscriber);
	}

	public void unsubscribe(Object subscriber) {
		EventBus.getDefault().unregister(subscriber);
	}

	public void postEvent(Object event, boolean sticky) {
		if (sticky) {
			EventBus.getDefault().postSticky(event);
		} else {
			EventBus.getDefault().post(event);
		}
	}
}
