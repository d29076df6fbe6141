/*
 * Stores each CreditsUpdate credit in the CreditsManager given through setCredits, then posts an
 * SCCreditUpdateEvent with the same credit. So the store's listeners hear first and bus
 * subscribers second.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.sdk.lib.data.credits.CreditsManager;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.CreditsUpdateEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.eventbus.events.SCCreditUpdateEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

/** Stores the credit the backend reported and tells the app's screens. */
public class CreditsEventListener extends BaseEventListener {
	private CreditsManager credits;

	public CreditsEventListener(EventDispatcher dispatcher) {
		super(dispatcher);
	}

	@Override
	public void handleEvent(SCEvent event) {
		// Until setCredits has been called the event is dropped entirely, so no bus event goes out
		// either.
		if (event.getEventType() == C2CallEventType.CreditsUpdate && credits != null) {
			CreditsUpdateEvent ev = (CreditsUpdateEvent) event;
			credits.setData(ev.getCredit());
			SCCoreFacade.instance().postEvent(new SCCreditUpdateEvent(ev.getCredit()), true);
		}
	}

	public void setCredits(CreditsManager credits) {
		this.credits = credits;
	}

	public CreditsManager getCredits() {
		return credits;
	}
}
