/*
 * On an invite event it asks ConnectionManager to refresh the open invites, then logs the comment
 * parsed from the event's API response. StringUtil.nonNull is applied so a null comment can still
 * be logged.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.actai.logger.SipLogger;
import com.belmevia.sdk.lib.common.ApiResponseParser;
import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.belmevia.sdk.lib.util.extra.StringUtil;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.InviteEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;

public class InviteEventListener extends BaseEventListener{

	public InviteEventListener(EventDispatcher dispatcher) {
		super(dispatcher);
	}

	@Override
	public void handleEvent(SCEvent event) {
		if(event == null)
			return;		
		if(event.getEventType() == C2CallEventType.Invite) {
			InviteEvent invite = (InviteEvent)event;
			ConnectionManager.instance().refreshInvites();	
			SipLogger.debug(StringUtil.nonNull(getInviteMessage(invite)));
		}
	}
	
	/**
	 * Parses the event's raw API response and returns its comment field.
	 */
	public String getInviteMessage(InviteEvent event) {
		ApiResponseParser p = new ApiResponseParser(event.getApiResponse());		
		return p != null ? p.getComment() : null;
	}

}
