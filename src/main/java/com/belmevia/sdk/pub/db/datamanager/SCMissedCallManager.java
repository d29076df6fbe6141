/*
 * Bumps a caller's missed-call row by reading it, incrementing the count and writing it back.
 */
package com.belmevia.sdk.pub.db.datamanager;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.db.data.SCMissedCallData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

public class SCMissedCallManager {

	/** Records one more missed call from this user. */
	public static synchronized void missedCall(String userid) {
		try {
			Dao<SCMissedCallData, String> dao = DatabaseHelper.instance().getDao(SCMissedCallData.class);
			// Because the method is synchronized, the read, increment and write happen as one step
			// for calls through it, so two calls for one user add 2. For example, count 2 becomes
			// 3, and an unknown user starts at 1.
			SCMissedCallData data = dao.queryForId(userid);
			if(data == null)
				data = new SCMissedCallData(userid);
			data.addCall();
			dao.createOrUpdate(data);
		} catch (Exception e) {
			// Errors are only logged, and that call goes uncounted.
			Ln.e("fc_db", "SCMissedCallManager.missedCall() - %s", e);
		}
	}
}
