/*
 * Only a generated long id is stored; SQLite assigns it when a row is created.
 */
package com.belmevia.sdk.pub.db.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** Group details, rewritten with the friend list. */
@DatabaseTable(tableName = "groupinfo")
public class SCGroupInfoData {
	@DatabaseField(generatedId = true)
	private long id;
}
