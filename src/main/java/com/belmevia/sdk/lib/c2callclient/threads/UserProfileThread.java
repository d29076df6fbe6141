/*
 * Loads the signed-in user's profile. It requests the profile XML from the client API, parses it,
 * adds a call-me link from a second API request, stores the profile in the profile data provider
 * and fires a UserProfileEvent. It runs as a BaseRunnable, which receives the ActionCallback and
 * calls internalRun. A parse exception ends the run with no store and no event. A null profile
 * from the parser still produces an event, carrying null.
 */
package com.belmevia.sdk.lib.c2callclient.threads;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.c2callclient.C2CallClient;
import com.belmevia.sdk.lib.data.core.DataProviders;
import com.belmevia.sdk.lib.util.ActionCallback;
import com.belmevia.sdk.lib.util.BaseRunnable;
import com.belmevia.sdk.pub.c2callclient.events.UserProfileEvent;
import com.belmevia.sdk.pub.common.SCCallMeLink;
import com.belmevia.sdk.pub.common.SCProfile;

import org.w3c.dom.Document;

public class UserProfileThread extends BaseRunnable {
	
	// =========================================================================
	// Members
	// =========================================================================
	private final C2CallClient client;
	// =========================================================================
	// Constructors
	// =========================================================================
	public UserProfileThread(C2CallClient pClient, ActionCallback pListener) {
		super(pListener);
		this.client = pClient;
	}

	// =========================================================================
	// Protected
	// =========================================================================
	@Override
	protected void internalRun() {
		String xml = client.getApi().getUser();
		Ln.d("fc_mediator", "Profile:\n%s", xml);
				
		SCProfile profile = null;
		
		try{
			profile = SCProfile.fromXml(xml);
			
		}catch(Exception e){
			e.printStackTrace();
			return;
		}
		
		this.attachCallMeLink(profile);
		
		// store profile
		if(profile != null){
			DataProviders.getProfile().update(profile);
		}
			
		client.fireEvent(new UserProfileEvent(profile));

	}
	
	/**
	 * Does nothing for a null profile or a null call-me-link document. Otherwise it sets whatever
	 * SCCallMeLink.create returns, possibly null, and returns true only when that is non-null.
	 */
	private boolean attachCallMeLink(SCProfile pProfile){
		boolean result = false;
		if(pProfile != null){
			final Document xml = client.getApi().getCallMeLink();
			if(xml != null){
				SCCallMeLink link = SCCallMeLink.create(xml);
				pProfile.setCallMeLink(link);
				
				result = link != null;
				Ln.d("fc_tmp", "UserProfileThread() - callmeLink: %s", link);
			}
		}
		
		return result;
	}

}
