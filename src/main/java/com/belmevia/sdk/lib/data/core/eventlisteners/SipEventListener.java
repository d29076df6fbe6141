/*
 * Only logs SIP events, their name and message; it changes no state.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCSipEvent;

public class SipEventListener extends BaseEventListener {

	public SipEventListener(EventDispatcher parent) {
		super(parent);
	}

	@Override
	public void handleEvent(SCEvent event) {
		// This first log line is written for every call, including events of other types.
		Ln.d("fc_tmp", "SipEventListener.onEvent()");
		if(event.getEventType() == C2CallEventType.SipEvent){
			SCSipEvent e = (SCSipEvent)event;
			Ln.d("fc_tmp", "SipEventListener.onEvent() - event: %s, msg: %s", e.getEventName(), e.getMessage());
		}
	}

}
