/*
 * One row per marked friend id; the id is the primary key, so marking the same friend twice still
 * leaves a single row.
 */
package com.belmevia.sdk.pub.db.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** Marks a friend, by id, whose row has been written since the mark was cleared. */
@DatabaseTable(tableName = "dirtyfriend")
public class SCDirtyFriendData {
	@DatabaseField(id = true)
	private String id;

	public SCDirtyFriendData() {
	}

	public SCDirtyFriendData(String id) {
		this.id = id;
	}
}
