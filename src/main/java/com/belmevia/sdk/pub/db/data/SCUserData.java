/*
 * Each row gets a generated id, and its user column stores the owning friend's id, assigned
 * through the public setUser.
 */
package com.belmevia.sdk.pub.db.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** Profile data of a friend. */
@DatabaseTable(tableName = "userdata")
public class SCUserData {
	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField(columnName = "user", foreign = true)
	private SCFriendData user;

	public void setUser(SCFriendData user) {
		this.user = user;
	}
}
