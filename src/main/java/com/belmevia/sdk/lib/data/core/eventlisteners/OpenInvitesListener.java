/*
 * Converts the contact names carried by an OpenInvites event into a map and hands it to the
 * OpenInvitesFeed that was set through the dispatcher.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.sdk.lib.common.ContactName;
import com.belmevia.sdk.lib.data.openinvites.OpenInvitesFeed;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.OpenInvitesUpdateEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class OpenInvitesListener extends BaseEventListener{

	public OpenInvitesListener(EventDispatcher parent) {
		super(parent);
	}
	
	@Override
	public void handleEvent(SCEvent event) {
		if(event != null){
			if(event.getEventType() == C2CallEventType.OpenInvites){
				// With no feed set, the event is dropped without any work.
				if(openInvitesFeed != null){
					// The cast relies on OpenInvites events being OpenInvitesUpdateEvent
					// instances; anything else throws here and is caught by
					// EventDispatcher.onEvent.
					OpenInvitesUpdateEvent e = (OpenInvitesUpdateEvent)event;
					Collection<ContactName> invites = e.getOpenInvites();
					Map<String, ContactName> map = new HashMap<String, ContactName>();
					for(ContactName n : invites){
						// Entries are keyed by first name, so two invites with the same first name
						// collapse into one, and the later one in iteration order wins.
						map.put(n.getFirstName(), n);
					}
					openInvitesFeed.feed(map);
				}
			}
		}
	}

	public void setOpenInvitesFeed(OpenInvitesFeed feed) {
		this.openInvitesFeed = feed;
	}
	
	public OpenInvitesFeed getOpenInvitesFeed(){
		return openInvitesFeed;
	}
	
	private OpenInvitesFeed openInvitesFeed;
}
