/*
 * Pushes each online-status map into the presence data provider, then reloads contacts and
 * refreshes friends when any id in the map has no stored friend row.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.belmevia.sdk.lib.data.core.DataProviders;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.PresenceEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.db.data.SCFriendData;

import java.util.Map;

public class PresenceListener extends BaseEventListener {

	public PresenceListener(EventDispatcher parent) {
		super(parent);
	}

	@Override
	public synchronized void handleEvent(SCEvent event) {
		if(event.getEventType() == C2CallEventType.Presence){
			PresenceEvent p = (PresenceEvent)event;
			Map<String, SCOnlineStatus> stats = p.getOnlineStatusMap();
			// A null map throws at this size call, before hasNewFriends is reached; the exception
			// ends up in the dispatcher's catch.
			Ln.d("fc_tmp", "--------- PresenceEventListener - size: %d", stats.size());
			DataProviders.getPresence().update(stats);
			boolean newFriends = hasNewFriends(stats);
			Ln.d("fc_tmp", "--------- PresenceEventListener - new friends: %b", newFriends);
			// Both refresh calls run only when at least one unknown id was seen, so a status
			// update for known friends costs one database query per id and nothing more.
			if(newFriends){
				ConnectionManager.getInstance().reloadContacts();
				ConnectionManager.getInstance().refreshFriends();
			}
		}
	}
	
	// True if any of the given ids is not yet stored as a friend
	private boolean hasNewFriends(Map<String, SCOnlineStatus> map){
		// The loop stops at the first id without a friend row. For example, with ids a and b,
		// where a is stored and b is not, two queries run and true is returned. A database
		// exception is printed and counts as false, so no reload happens.
		if(map == null)
			return false;
		
		try{
			for(String id : map.keySet()){
				SCFriendData friend = SCFriendData.dao().queryForId(id);
				if(friend == null)
					return true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

}
