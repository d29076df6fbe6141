/*
 * One row per favorite id, which is the primary key, and SCFriendData's favorite column stores
 * that id. dao() gets the DAO from the shared DatabaseHelper, so DatabaseHelper.instance(Context)
 * must have run first.
 */
package com.belmevia.sdk.pub.db.data;

import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

/** A favorite, by the id of the friend or contact. */
@DatabaseTable(tableName = "favorite")
public class SCFavoriteData {
	@DatabaseField(id = true)
	private String id;

	public SCFavoriteData() {
	}

	public SCFavoriteData(String id) {
		this.id = id;
	}

	public static Dao<SCFavoriteData, String> dao() throws SQLException {
		return DatabaseHelper.instance().getDao(SCFavoriteData.class);
	}

	public String getId() {
		return id;
	}
}
