/*
 * Event-bus subscriber that retries automatic login when a request is reported forbidden, unless a
 * login is already running. register() must be called before any events arrive.
 */
package com.belmevia.sdk.lib.core;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.events.SCRequestForbiddenEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

public class SessionObserver {
	
	private static SessionObserver instance = new SessionObserver();
	public static SessionObserver getInstance() {
		return instance;
	}
	
	private SessionObserver() {}
	
	public void register() {
		SCCoreFacade.instance().subscribe(this);
	}
	
	@SCEventCallback
	private void onEvent(SCRequestForbiddenEvent evt) {
		boolean isLoginInProgress = ServiceManager.getInstance().isLoginInProgress(); 
		Ln.d("fc_tmp", "C2CallSessionObserver.onEvent() - evt: %s, isLoginInProgress: %b", evt, isLoginInProgress);
		// The check is needed because autoLogin is synchronized: without it, the call would wait
		// for the running login to finish and then log in again.
		if(!isLoginInProgress) {
			ServiceManager.getInstance().autoLogin(C2CallSdk.context());
		}		
	}

}
