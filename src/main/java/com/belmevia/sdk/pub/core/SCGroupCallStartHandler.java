/*
 * Starts a group call by opening the SDK call bar for the group and then placing the call.
 */
package com.belmevia.sdk.pub.core;

import android.app.Activity;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

/** Opens the call bar and calls the group. */
public class SCGroupCallStartHandler extends SCBaseGroupCallStartHandler {

	public SCGroupCallStartHandler(boolean subscribe) {
		super(subscribe);
	}

	@Override
	public void onGroupCallStarted(Activity activity, final String groupId) {
		C2CallSdk.startControl().openCallbar(activity, null, groupId, R.layout.sc_callbar, StartType.Activity);
		// The call is placed on a new thread, so this method returns right after the call bar is
		// requested.
		new Thread() {
			@Override
			public void run() {
				SCCoreFacade.instance().call(groupId, false, true);
			}
		}.start();
	}
}
