/*
 * Opens the URL carried by a payment event, using the Context the dispatcher passed in.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import android.content.Context;

import com.belmevia.sdk.lib.util.extra.UrlOpener;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.PaymentEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;

public class PaymentListener extends BaseEventListener {

	public PaymentListener(EventDispatcher parent, Context context) {
		super(parent);
		this.context = context;
	}

	@Override
	public void handleEvent(SCEvent event) {
		// There is no null check here; events from EventDispatcher.onEvent are never null because
		// the instanceof test rejects null first.
		if(event.getEventType() == C2CallEventType.Payment){
			PaymentEvent p = (PaymentEvent)event;
			UrlOpener.openUrl(context, p.getURL());
		}
	}
	
	private Context context;
}
