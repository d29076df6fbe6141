/*
 * Reacts to the user's answer to an invite. Confirm and Reject both ask ConnectionManager to
 * refresh friends and invites, then drop the invite from the open-invites provider. Any other
 * action is ignored.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.sdk.lib.common.ContactName;
import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.HandleInviteEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;

public class HandleInviteEventListener extends BaseEventListener{

	public HandleInviteEventListener(EventDispatcher dispatcher) {
		super(dispatcher);
	}

	@Override
	public void handleEvent(SCEvent event) {
		// A null event is ignored here, before its type is read.
		if(event == null)
			return;
		if(event.getEventType() == C2CallEventType.HandleInvite) {
			HandleInviteEvent invite = (HandleInviteEvent)event;
			switch(invite.getAction()) {
			case Reject:
				rejectInvite(invite);
				break;
			case Confirm:
				confirmInvite(invite);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Does the same steps as rejectInvite. The server lists are refreshed, and the invite is
	 * removed locally at once without waiting for the refresh.
	 */
	private void confirmInvite(HandleInviteEvent invite) {
		ConnectionManager.instance().refreshFriends();
		ConnectionManager.instance().refreshInvites();
		ContactName contact = invite.getInvite();
		// Open invites are keyed by the contact's first name, so that field is the removal key.
		ConnectionManager.instance().getProviders().getOpenInvites().removeItem(contact.getFirstName());
	}

	private void rejectInvite(HandleInviteEvent invite) {
		ConnectionManager.instance().refreshFriends();
		ConnectionManager.instance().refreshInvites();
		ContactName contact = invite.getInvite();
		ConnectionManager.instance().getProviders().getOpenInvites().removeItem(contact.getFirstName());
	}

}
