/*
 * Stand-in for the device's address book (ContactsContract's provider, authority com.android.contacts),
 * which is the host's and can't be had here. Only what the code queries, kept in SQLite:
 *   contacts      _id, display_name, has_phone_number (1 once the contact has a phone row)
 *   data          _id, contact_id, mimetype, data1 (the number or address)
 *   phone_lookup/NUMBER   _id, display_name of the contacts with a number that matches NUMBER
 * Insert into contacts (display_name) and data (contact_id, mimetype, data1) seeds it. The tests register
 * it (Robolectric.setupContentProvider), and so does the start command.
 */
package addressbook;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;

public class AddressBookProvider extends ContentProvider {
	private SQLiteOpenHelper db;

	@Override
	public boolean onCreate() {
		db = new SQLiteOpenHelper(getContext(), "addressbook.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, has_phone_number INTEGER NOT NULL DEFAULT 0)");
				db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, mimetype TEXT, data1 TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table = uri.getPathSegments().get(0);
		if ("phone_lookup".equals(table)) return phoneLookup(uri.getLastPathSegment(), projection);
		if (!"contacts".equals(table) && !"data".equals(table)) throw new IllegalArgumentException("unknown uri " + uri);
		Cursor c = db.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
		return c;
	}

	private Cursor phoneLookup(String number, String[] projection) {
		// This stub ignores the selection, its arguments and the sort order, and gives null for
		// any column but _id and display_name, while the real phone_lookup fills many more
		// columns.
		String[] columns = projection != null ? projection : new String[] { "_id", "display_name" };
		MatrixCursor result = new MatrixCursor(columns);
		Cursor c = db.getReadableDatabase().rawQuery("SELECT c._id, c.display_name, d.data1 FROM contacts c JOIN data d ON d.contact_id = c._id WHERE d.mimetype = ?",
				new String[] { Phone.CONTENT_ITEM_TYPE });
		while (c.moveToNext()) {
			if (!PhoneNumberUtils.compare(number, c.getString(2))) continue;
			Object[] row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				row[i] = "_id".equals(columns[i]) ? (Object) c.getLong(0) : "display_name".equals(columns[i]) ? c.getString(1) : null;
			}
			result.addRow(row);
		}
		c.close();
		return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = uri.getPathSegments().get(0);
		if (!"contacts".equals(table) && !"data".equals(table)) throw new IllegalArgumentException("unknown uri " + uri);
		SQLiteDatabase w = db.getWritableDatabase();
		long id = w.insertOrThrow(table, null, values);
		if ("data".equals(table) && Phone.CONTENT_ITEM_TYPE.equals(values.getAsString("mimetype"))) {
			ContentValues phone = new ContentValues();
			phone.put("has_phone_number", 1);
			w.update("contacts", phone, "_id = ?", new String[] { values.getAsString("contact_id") });
		}
		getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public String getType(Uri uri) {
		// Always null in this stub, whereas the real contacts provider answers with the MIME type
		// of each of its URIs.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Deleting always throws in this stub, unlike the real contacts provider, which deletes
		// the matching rows.
		throw new UnsupportedOperationException("not in the stand-in");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Updating always throws in this stub, unlike the real contacts provider, which updates
		// the matching rows.
		throw new UnsupportedOperationException("not in the stand-in");
	}
}
