/*
 * Each row gets a generated id, and its friend column holds the owning friend's id, set by
 * SCFriendData.linkForeignCollections through the package-private setter.
 */
package com.belmevia.sdk.pub.db.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** An open id of a friend. */
@DatabaseTable(tableName = "openid")
public class SCOpenIdData {
	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField(columnName = "friend", foreign = true)
	private SCFriendData friend;

	void setFriend(SCFriendData friend) {
		this.friend = friend;
	}
}
