/*
 * Keeps one row per caller, keyed by userid: count is the number of missed calls and timevalue the
 * epoch milliseconds of the latest one. addCall changes only the object, and SCMissedCallManager
 * stores it.
 */
package com.belmevia.sdk.pub.db.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** The calls a user has missed from one caller. */
@DatabaseTable(tableName = "missedcall")
public class SCMissedCallData {
	@DatabaseField(id = true, columnName = "userid")
	private String userid;
	@DatabaseField(columnName = "count")
	private int count;
	@DatabaseField(columnName = "timevalue")
	private long timevalue;

	public SCMissedCallData() {
	}

	public SCMissedCallData(String userid) {
		this.userid = userid;
	}

	/** Counts one more missed call, now. */
	public void addCall() {
		count++;
		timevalue = System.currentTimeMillis();
	}
}
