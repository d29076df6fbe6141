/*
 * Asks ConnectionManager to refresh contacts when a RemoveContact event requests it.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.RemoveContactEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;

public class RemoveContactListener extends BaseEventListener{
	
	public RemoveContactListener(EventDispatcher parent) {
		super(parent);
	}

	@Override
	public void handleEvent(SCEvent event) {
		if(event != null){
			if(event.getEventType() == C2CallEventType.RemoveContact){
				RemoveContactEvent e = (RemoveContactEvent)event;
				// Without the refresh flag the event has no effect; the contact removal itself is
				// not handled here.
				if(e.doRefresh())
					ConnectionManager.getInstance().refreshContacts();
			}
		}
	}

}
