/*
 * Loads a friend record: a phone number gets a freshly built record, and any other id is read from
 * the friend DAO.
 */
package com.belmevia.sdk.lib.util.extra;

import android.app.Activity;

import com.belmevia.sdk.pub.db.data.SCFriendData;

import java.sql.SQLException;

public class FriendDataUtil {

	/**
	 * The stored friend or group with the id; a phone number is a contact of its own. Null for an
	 * unknown id.
	 */
	public static SCFriendData load(Activity activity, String id, int userType) throws SQLException {
		// A phone number never reaches the database, even if a record with that id is stored.
		if (StringUtil.isPhoneNumber(id)) return new SCFriendData(id);
		return SCFriendData.dao().queryForId(id);
	}
}
