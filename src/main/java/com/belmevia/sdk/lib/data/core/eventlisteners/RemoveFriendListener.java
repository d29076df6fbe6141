/*
 * Asks ConnectionManager to refresh friends when a RemoveFriend event requests it.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.RemoveFriendEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;

public class RemoveFriendListener extends BaseEventListener{

	public RemoveFriendListener(EventDispatcher parent) {
		super(parent);
	}

	@Override
	public void handleEvent(SCEvent event) {
		if(event != null){
			if(event.getEventType() == C2CallEventType.RemoveFriend){
				RemoveFriendEvent r = (RemoveFriendEvent)event;
				// Without the refresh flag the event has no effect; the friend removal itself is
				// not handled here.
				if(r.getRefreshFriends())
					ConnectionManager.getInstance().refreshFriends();
			}
		}
	}

	
}
