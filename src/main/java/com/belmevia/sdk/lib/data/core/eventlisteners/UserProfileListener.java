/*
 * Stores the profile from a UserProfile event in its ProfileManager, copies the VAT flag from the
 * credits data read through the dispatcher, and then notifies CoreHelper with the profile id.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.core.CoreHelper;
import com.belmevia.sdk.lib.data.profile.ProfileManager;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.c2callclient.events.UserProfileEvent;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCProfile;

public class UserProfileListener extends BaseEventListener {

	public UserProfileListener(EventDispatcher parent) {
		super(parent);
		// A default manager is created here, so getProfile returns one even before setProfile
		// replaces it.
		profile = new ProfileManager();		
	}

	@Override
	public void handleEvent(SCEvent event) {
		if(event.getEventType() == C2CallEventType.UserProfile){
			UserProfileEvent upe = (UserProfileEvent)event;
			// This local variable shadows the field; this.profile below is the manager, and
			// profile is the event's data.
			SCProfile profile = upe.getProfile();
			if(profile == null){
				Ln.d("fc_eventlistener", "* * * Profile update: profile is null");
			}
			else{
				Ln.d("fc_eventlistener", "* * * Profile update: %s", profile.getId());
			}
			// A null profile is still passed on, and CoreHelper is then called with a null id.
			this.profile.setProfile(profile);
			// This relies on a credits manager having been set through EventDispatcher.setCredits;
			// the VAT flag is copied only when both the credit data and the profile are present.
			SCCredit credit = getEventDispatcher().getCredits().getData();
			if(credit != null && profile != null)
				this.profile.getUserProfile().setVat(credit.isVat());
			CoreHelper.onProfileUpdated(profile != null ? profile.getId() : null);
		}
	}

	public void setProfile(ProfileManager profile) {
		this.profile = profile;
	}
	
	public ProfileManager getProfile(){
		return this.profile;
	}

	private ProfileManager profile;
}
