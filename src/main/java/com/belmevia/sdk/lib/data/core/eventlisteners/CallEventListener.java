/*
 * Passes a call status on in a fixed order. CallProcessManager records the status first, then an
 * SCCallEvent with it goes out through SCCoreFacade. So a screen reacting to the event and reading
 * CallProcessManager.getStatus already sees the new value.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.sdk.lib.c2callclient.events.CallStatusEvent;
import com.belmevia.sdk.lib.dataprocessing.call.CallProcessManager;
import com.belmevia.sdk.lib.globalcallpane.GlobalCallPaneManager;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.eventbus.events.SCCallEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

/** A call's status changed: the call process learns it, and the app's screens are told. */
public class CallEventListener extends BaseEventListener {
	private GlobalCallPaneManager call;

	public CallEventListener(EventDispatcher dispatcher) {
		super(dispatcher);
	}

	@Override
	public void handleEvent(SCEvent event) {
		// Events of any other type are ignored. This check also guards the cast to CallStatusEvent
		// below.
		if (event.getEventType() == C2CallEventType.Call) {
			CallStatusEvent ev = (CallStatusEvent) event;
			CallProcessManager.instance().onCallStatus(ev.getStatus());
			SCCoreFacade.instance().postEvent(new SCCallEvent(ev.getStatus()), false);
		}
	}

	public void setCall(GlobalCallPaneManager call) {
		this.call = call;
	}

	public GlobalCallPaneManager getCall() {
		return call;
	}
}
