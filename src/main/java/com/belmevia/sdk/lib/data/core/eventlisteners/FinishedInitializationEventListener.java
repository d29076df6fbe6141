/*
 * On each FinishedInitialization event, sets the FinishedInitializationManager given through
 * setFinishedInitialization to Boolean.TRUE. Without that manager the event is ignored.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.sdk.lib.data.finishedinitialization.FinishedInitializationManager;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;

/** A login has set up its session: the manager's Boolean.TRUE releases the login's wait. */
public class FinishedInitializationEventListener extends BaseEventListener {
	private FinishedInitializationManager finishedInitialization;

	public FinishedInitializationEventListener(EventDispatcher dispatcher) {
		super(dispatcher);
	}

	@Override
	public void handleEvent(SCEvent event) {
		if (event.getEventType() == C2CallEventType.FinishedInitialization && finishedInitialization != null) {
			// setData notifies on every call, so a repeated event notifies the listeners again
			// even though the value stays TRUE.
			finishedInitialization.setData(Boolean.TRUE);
		}
	}

	public void setFinishedInitialization(FinishedInitializationManager finishedInitialization) {
		this.finishedInitialization = finishedInitialization;
	}

	public FinishedInitializationManager getFinishedInitialization() {
		return finishedInitialization;
	}
}
