/*
 * Posts a profile update event carrying the profile as DataProviders stores it at call time, not
 * anything passed in.
 */
package com.belmevia.sdk.lib.core;

import com.belmevia.sdk.lib.data.core.DataProviders;
import com.belmevia.sdk.pub.eventbus.events.SCProfileUpdateEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

public class CoreHelper {

	/** Tells the app's screens that the user's profile was stored anew. */
	public static void onProfileUpdated(String userid) {
		SCCoreFacade.instance().postEvent(new SCProfileUpdateEvent(DataProviders.getProfile().get()), true);
	}
}
