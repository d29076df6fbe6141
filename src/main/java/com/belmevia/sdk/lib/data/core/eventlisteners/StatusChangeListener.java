/*
 * Turns NotifyStatusChanged events into an Online or Offline status, marks the connection as dirty
 * in SDK preferences when offline, and then passes the status to the StatusChangeManager. The
 * manager has to be set through EventDispatcher.setStatusChange before the first such event
 * arrives.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.statuschange.StatusChangeManager;
import com.belmevia.sdk.lib.preferences.SdkPreferences;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.NotifyStatusChangeEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.common.SCConnectivityStatus;

import java.util.Properties;

public class StatusChangeListener extends BaseEventListener {

	public StatusChangeListener(EventDispatcher parent) {
		super(parent);
	}

	@Override
	public synchronized void handleEvent(SCEvent event) {
		if(event == null) return;
		if(event.getEventType() == C2CallEventType.NotifyStatusChanged){
			// An unset manager throws IllegalStateException; the dispatcher catches and prints it,
			// and the status is not published.
			if(statusChange == null)
				throw new IllegalStateException();
			
			NotifyStatusChangeEvent e = (NotifyStatusChangeEvent)event;
			boolean online = isOnline(e);
			final SCConnectivityStatus status = online ? SCConnectivityStatus.Online : SCConnectivityStatus.Offline;
			Ln.d("fc_onlinestatus", "StatusChangeEventListener.handleEvent() - Online: %b", online);
			// The online and offline hooks run before setData, so the dirty flag is written before
			// the manager receives the new status.
			if(online)
				onOnline();
			else
				onOffline();
			
			statusChange.setData(status);
		}
	}
	
	private void onOnline(){
	}
	
	private void onOffline(){
		Ln.d("fc_onlinestatus", "StatusChangeEventListener.handleOffline() - Set network dirty");
		// The flag is only set to true here; nothing in this class clears it.
		SdkPreferences.getInstance().putBoolean("sc_connection_dirty", true);
	}
	
	/**
	 * The status defaults to online; only a details value equal to STATUS_OFFLINE yields offline,
	 * and missing details count as online. The method is protected, so a subclass can change the
	 * rule.
	 */
	protected boolean isOnline(NotifyStatusChangeEvent e){
		boolean ret = true;
		Properties props = e.getDetails();
		if(props != null){
			String status = props.getProperty(NotifyStatusChangeEvent.KEY_STATUS);
			Ln.d("fc_onlinestatus","StatusChangeEventListener.isOnline() - %s", status);
			if(status.equals(NotifyStatusChangeEvent.STATUS_OFFLINE))
				ret = false;
		}
		return ret;
	}

	public void setStatusChange(StatusChangeManager statusChange) {
		this.statusChange = statusChange;
	}
	
	public StatusChangeManager getStatusChange(){
		return this.statusChange;
	}

	private StatusChangeManager statusChange;
}
