/*
 * On a ConnectionLost event, sets Offline in the StatusChangeManager the dispatcher holds; its
 * setData then notifies that manager's listeners.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.sdk.lib.data.statuschange.StatusChangeManager;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.common.SCConnectivityStatus;

/** The connection to the backend was lost: the status goes offline. */
public class ConnectionLostEventListener extends BaseEventListener {

	public ConnectionLostEventListener(EventDispatcher dispatcher) {
		super(dispatcher);
	}

	@Override
	public void handleEvent(SCEvent event) {
		StatusChangeManager status = getEventDispatcher().getStatusChange();
		// The manager is looked up on every event and may be null; then the event is dropped.
		if (event.getEventType() == C2CallEventType.ConnectionLost && status != null) {
			status.setData(SCConnectivityStatus.Offline);
		}
	}
}
