/*
 * Answers call and connection questions by passing them on. Whether a call runs comes from
 * CallProcessManager's running flag. A reconnect becomes an SCRequestSipRegisterEvent posted
 * through SCCoreFacade.
 */
package com.belmevia.sdk.lib.data.core;

import com.belmevia.sdk.lib.dataprocessing.call.CallProcessManager;
import com.belmevia.sdk.pub.eventbus.events.SCRequestSipRegisterEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

/** The state of the connection: whether a call runs, and asking for a new SIP registration. */
public class ConnectionStatus {
	private static final ConnectionStatus instance = new ConnectionStatus();

	public static ConnectionStatus instance() {
		return instance;
	}

	public boolean isCallRunning() {
		return CallProcessManager.instance().isCallRunning();
	}

	/** The SIP listener registers anew when it gets the request. */
	public void reconnect(boolean force) {
		SCCoreFacade.instance().postEvent(new SCRequestSipRegisterEvent(), false);
	}
}
