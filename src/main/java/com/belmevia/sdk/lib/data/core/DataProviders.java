/*
 * Gives static shortcuts to manager objects. The presence and offerwall managers come from their
 * own singletons. The others are fetched on each call from the provider set held by the
 * ConnectionManager singleton.
 */
package com.belmevia.sdk.lib.data.core;

import com.belmevia.sdk.lib.data.offerwall.common.OfferwallManager;
import com.belmevia.sdk.lib.globalcallpane.GlobalCallPaneManager;

public class DataProviders {
	public static com.belmevia.sdk.lib.data.presence.PresenceManager getPresence() {
		return com.belmevia.sdk.lib.data.presence.PresenceManager.getInstance();
	}

	public static com.belmevia.sdk.lib.data.profile.ProfileManager getProfile() {
		return ConnectionManager.getInstance().getProviders().getProfile();
	}
	
	public static GlobalCallPaneManager getGlobalCallPane() {
		return ConnectionManager.getInstance().getProviders().getCall();
	}

	public static com.belmevia.sdk.lib.globalcallpane.callin.CallInManager getCallIn() {
		return ConnectionManager.getInstance().getProviders().getIncomingCall();
	}

	public static com.belmevia.sdk.lib.data.credits.CreditsManager getCredits() {
		return ConnectionManager.getInstance().getProviders().getCredits();
	}

	public static com.belmevia.sdk.lib.data.statuschange.StatusChangeManager getStatusChange() {
		return ConnectionManager.getInstance().getProviders().getStatusChange();
	}

	public static com.belmevia.sdk.lib.data.finishedinitialization.FinishedInitializationManager getFinishedInitialization() {
		return ConnectionManager.getInstance().getProviders().getFinishedInitialization();
	}

	public static com.belmevia.sdk.lib.data.groupcall.GroupCallManager getGroupCall() {
		// This getter returns null when ConnectionManager has no provider set. The other provider
		// getters here call into the provider set without this check.
		return ConnectionManager.getInstance().getProviders() == null ? null : ConnectionManager.getInstance().getProviders().getGroupCall();
	}
	
	public static OfferwallManager getOfferwall() {
		return OfferwallManager.getInstance();
	}
	
}
