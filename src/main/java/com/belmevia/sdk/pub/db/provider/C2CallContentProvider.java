/*
 * Serves SQL queries on two tables straight from the SDK's SQLite database and links them to
 * ORMLite's DAO observers. Each query first registers a per-table observer on the table's DAO,
 * then runs the query and tags the cursor with the table's content URI. A DAO write calls the
 * observer, which notifies that URI so the cursor's loader reloads. initAuthority must run before
 * any URI is built, and onCreate hands the context to DatabaseHelper so DAO access works.
 */
package com.belmevia.sdk.pub.db.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.util.HashMap;
import java.util.Map;

/**
 * Read access to the friend and board-event tables for cursor loaders:
 * content://&lt;package name&gt;.provider/friend and .../boardevent (see getContentUri). A
 * returned cursor is told when its table changes, so a loader reloads.
 */
public class C2CallContentProvider extends ContentProvider {
	/**
	 * Each key is both the URI path segment and the SQL table name; query accepts only keys found
	 * here, so no other table can be read.
	 */
	private static final Map<String, Class<?>> TABLES = new HashMap<String, Class<?>>();
	static {
		TABLES.put("friend", SCFriendData.class);
		TABLES.put("boardevent", SCBoardEventData.class);
	}

	/**
	 * Static so getContentUri works without a provider instance; it stays null until initAuthority
	 * runs.
	 */
	private static String authority;

	/**
	 * One observer per table, reused across queries, so repeated queries register the same object
	 * rather than new ones.
	 */
	private final Map<String, Dao.DaoObserver> observers = new HashMap<String, Dao.DaoObserver>();

	/** Sets the authority, the prefix (the package name) followed by ".provider". */
	public static void initAuthority(String prefix) {
		// For example, prefix p gives authority p + ".provider", and the friend table's URI ends
		// in /friend under it.
		authority = prefix + ".provider";
	}

	/** The content URI of the table of SCFriendData or SCBoardEventData. */
	public static Uri getContentUri(Class<?> dataClass) {
		for(Map.Entry<String, Class<?>> entry : TABLES.entrySet()) {
			if(entry.getValue() == dataClass)
				return Uri.parse("content://" + authority + "/" + entry.getKey());
		}
		throw new IllegalArgumentException("no content uri for " + dataClass);
	}

	@Override
	public boolean onCreate() {
		// Stores the application context so later no-argument instance() calls from entities and
		// managers can build the helper.
		DatabaseHelper.instance(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		final String table = uri.getLastPathSegment();
		final Class<?> dataClass = TABLES.get(table);
		if(dataClass == null)
			throw new IllegalArgumentException("unknown uri " + uri);
		try {
			// Registering before reading means a write that lands right after the read still
			// reaches the loader; registration errors surface as IllegalStateException.
			observe(table, dataClass);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		// Projection, selection and sort order go to SQLite as given; groupBy and having are
		// always null.
		Cursor c = DatabaseHelper.instance().getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), getContentUri(dataClass));
		return c;
	}

	/** Has the table's DAO tell the content resolver of each change; the DAO is new after a close. */
	private synchronized void observe(String table, final Class<?> dataClass) throws Exception {
		Dao.DaoObserver observer = observers.get(table);
		if(observer == null) {
			observer = new Dao.DaoObserver() {
				@Override
				public void onChange() {
					getContext().getContentResolver().notifyChange(getContentUri(dataClass), null);
				}
			};
			observers.put(table, observer);
		}
		DatabaseHelper.instance().getObservableDao(dataClass).registerObserver(observer);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("read only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read only");
	}
}
