/*
 * Each number row gets a generated id. Its friend column holds the owner's id, set from within the
 * package by SCFriendData.linkForeignCollections, and rows left without one survive
 * PhoneManager.deleteAllProfileNumbers.
 */
package com.belmevia.sdk.pub.db.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A phone number; the numbers of a friend's profile point to the friend. */
@DatabaseTable(tableName = "phone")
public class SCPhoneData {
	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField(columnName = "number")
	private String number;
	@DatabaseField(columnName = "friend", foreign = true)
	private SCFriendData friend;

	public SCPhoneData() {
	}

	public SCPhoneData(String number) {
		this.number = number;
	}

	public String getNumber() {
		return number;
	}

	void setFriend(SCFriendData friend) {
		this.friend = friend;
	}
}
