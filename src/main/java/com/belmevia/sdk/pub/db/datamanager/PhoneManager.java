/*
 * Bulk-deletes phone rows in one SQL DELETE built with ORMLite's DeleteBuilder.
 */
package com.belmevia.sdk.pub.db.datamanager;

import com.belmevia.sdk.pub.db.data.SCPhoneData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

public class PhoneManager {

	/** Deletes the phone numbers that belong to a friend's profile; other numbers stay. */
	public static int deleteAllProfileNumbers() throws SQLException {
		Dao<SCPhoneData, Long> dao = DatabaseHelper.instance().getDao(SCPhoneData.class);
		DeleteBuilder<SCPhoneData, Long> builder = dao.deleteBuilder();
		// Profile numbers are exactly those whose friend column is set; numbers stored without
		// linkForeignCollections keep it null and stay. The return value is the deleted row count.
		builder.where().isNotNull("friend");
		return builder.delete();
	}
}
