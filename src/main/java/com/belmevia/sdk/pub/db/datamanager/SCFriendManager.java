/*
 * Looks up a friend by primary key; failures are logged and become null, so they look the same as
 * a missing row.
 */
package com.belmevia.sdk.pub.db.datamanager;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.db.data.SCFriendData;

public class SCFriendManager {

	/** The stored friend with this id; null if there is none or the lookup fails. */
	public static SCFriendData load(String id) {
		try {
			return SCFriendData.dao().queryForId(id);
		} catch (Exception e) {
			Ln.e("fc_db", "SCFriendManager.load() - %s", e);
			return null;
		}
	}
}
