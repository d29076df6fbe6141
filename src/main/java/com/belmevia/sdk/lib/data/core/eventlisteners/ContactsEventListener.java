package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;

/** Logs the event: the database and the event bus have already told the screens. */
public class ContactsEventListener extends BaseEventListener {

	public ContactsEventListener(EventDispatcher dispatcher) {
		super(dispatcher);
	}

	@Override
	public void handleEvent(SCEvent event) {
		Ln.d("fc_eventlistener", "ContactsEventListener.handleEvent() - %s", event);
	}
}
