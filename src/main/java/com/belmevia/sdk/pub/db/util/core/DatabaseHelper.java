/*
 * Keeps a single ORMLite SQLite helper for the SDK database file in a static field, built lazily
 * from the application context. instance(Context) must run once before the no-argument instance()
 * or any dao() call. close() drops the static reference, so the next instance() builds a fresh
 * helper. The schema is the TABLES list: it is created on first open and, on any version change,
 * dropped and recreated.
 */
package com.belmevia.sdk.pub.db.util.core;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCDirtyFriendData;
import com.belmevia.sdk.pub.db.data.SCFavoriteData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.data.SCGroupInfoData;
import com.belmevia.sdk.pub.db.data.SCMissedCallData;
import com.belmevia.sdk.pub.db.data.SCOpenIdData;
import com.belmevia.sdk.pub.db.data.SCPhoneData;
import com.belmevia.sdk.pub.db.data.SCUserData;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The SDK's database: one ORMLite helper for the application, opened on first use and reopened
 * after close(). The entities' static dao() methods reach it through instance().
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "sdk.db";
	/**
	 * Raising this runs onUpgrade, which discards the data of every table.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final Class<?>[] TABLES = {
		SCFriendData.class, SCPhoneData.class, SCOpenIdData.class, SCUserData.class, SCGroupInfoData.class,
		SCDirtyFriendData.class, SCFavoriteData.class, SCBoardEventData.class, SCMissedCallData.class
	};

	private static DatabaseHelper instance;
	private static Context appContext;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// =========================================================================
	// Access
	// =========================================================================

	public static synchronized DatabaseHelper instance(Context context) {
		// Only the application context is kept, so the static field holds no activity. A later
		// call with another context does not replace a helper that already exists.
		appContext = context.getApplicationContext();
		return instance();
	}

	/** The helper for the context last given to instance(Context). */
	public static synchronized DatabaseHelper instance() {
		if(instance == null) {
			if(appContext == null)
				throw new IllegalStateException("DatabaseHelper.instance(Context) was never called");
			instance = new DatabaseHelper(appContext);
		}
		return instance;
	}

	public static <T, ID> ObservableDao<T, ID> getObservableDao(Context context, Class<T> dataClass) throws SQLException {
		return instance(context).getObservableDao(dataClass);
	}

	/** For entities whose table declares daoClass = ObservableDao.class. */
	public <T, ID> ObservableDao<T, ID> getObservableDao(Class<T> dataClass) throws SQLException {
		// getDao's result is unchecked, so for an entity without that daoClass this throws
		// ClassCastException.
		return getDao(dataClass);
	}

	@Override
	public void close() {
		synchronized(DatabaseHelper.class) {
			// Only the current helper clears the field, so closing a stale helper cannot drop a
			// newer one; the lock is the same class lock the static synchronized methods use.
			if(instance == this)
				instance = null;
		}
		super.close();
	}

	// =========================================================================
	// Schema
	// =========================================================================

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			for(Class<?> table : TABLES)
				TableUtils.createTableIfNotExists(connectionSource, table);
		} catch (SQLException e) {
			Ln.e("fc_db", "DatabaseHelper.onCreate() - %s", e);
			// Rethrown so that opening the database fails instead of going on with missing tables.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// Passing true ignores drop errors, so a table missing from the old file does not stop
			// the upgrade.
			for(Class<?> table : TABLES)
				TableUtils.dropTable(connectionSource, table, true);
		} catch (SQLException e) {
			Ln.e("fc_db", "DatabaseHelper.onUpgrade() - %s", e);
			throw new RuntimeException(e);
		}
		// Recreates every table empty; old rows are not carried over.
		onCreate(database, connectionSource);
	}
}
