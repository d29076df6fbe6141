/*
 * Mirrors group call events into the GroupCallManager set through setGroupCalls. A call with
 * members is added under its group id. A call whose member list is null or empty removes that
 * group's entry.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.groupcall.GroupCallManager;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.GroupCallEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.common.SCGroupCall;

public class GroupCallEventListener extends BaseEventListener {
	
	/**
	 * Must be set before the first GroupCall event, because handleEvent uses it without a null
	 * check.
	 */
	private GroupCallManager groupCalls;
	
	public GroupCallEventListener(EventDispatcher dispatcher) {
		super(dispatcher);
	}

	@Override
	public void handleEvent(SCEvent event) {
		if(event.getEventType() == C2CallEventType.GroupCall) {
			GroupCallEvent ev = (GroupCallEvent)event;
			SCGroupCall call = ev.getData();
			// For example, a call for group g with 3 members is stored under g. The same group
			// arriving with 0 members removes g.
			if(call.getMembers() != null && call.getMembers().size() != 0) {
				Ln.d("fc_tmp", "Incoming GroupEvent : %d / %s", call.getMembers().size(), call.getGroupId());
				groupCalls.addItem(call.getGroupId(), call);
			}
			else
				groupCalls.removeItem(call.getGroupId());
		}
	}

	public GroupCallManager getGroupCalls() {
		return groupCalls;
	}

	public void setGroupCalls(GroupCallManager groupCalls) {
		this.groupCalls = groupCalls;
	}




}
