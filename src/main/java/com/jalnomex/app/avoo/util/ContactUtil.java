/*
 * Derives a display name from name parts with email and id fallbacks, and resolves a user id to
 * friend data.
 */
package com.jalnomex.app.avoo.util;

import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.db.data.SCFriendData;

public class ContactUtil {
	public static String getDisplayName(String firstname, String lastname, String email, String userId) {
		// Trimming drops the joining space, so a blank result means neither name part contributed
		// any text.
		String result = (Str.toSafeString(firstname)+" "+Str.toSafeString(lastname)).trim(); 
		if(result.length() <= 0){
			if(!Str.isEmpty(email))
				result = email;
			else
				result = Str.toSafeString(userId);
		}

		return result;
	}
	
	public static String getDisplayName(SCProfile p){
		return getDisplayName(p.getFirstName(), p.getLastName(), p.getEmail(), p.getId());
	}
	

	public static SCFriendData getFriend(String userId) {
		SCFriendData result = null;
		if (Str.isEmpty(userId)) {
			return null;
		} else if (Str.isPhonenumber(userId)) {
			result = new SCFriendData(userId);
		} else {
			try {
				result = SCFriendData.dao().queryForId(userId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
}
