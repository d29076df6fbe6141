/*
 * Queries the contacts provider for the contacts that match one phone number. The rows are read
 * into a list before the method returns.
 */
package com.belmevia.sdk.thirdparty.expertiseandroid.lib.contactslib;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;

import com.belmevia.sdk.thirdparty.expertiseandroid.lib.contactslib.model.Person;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Finds the device's contacts. */
public class ContactsHelper {
	private final Context context;

	public ContactsHelper(Context context) {
		this.context = context;
	}

	/** The contacts with this phone number, by ContactsContract's phone lookup. */
	public Iterator<Person> telephoneSearch(String number) {
		List<Person> persons = new ArrayList<Person>();
		// The number is URI-encoded into the filter URI. The projection order makes column 0 the
		// id and column 1 the name.
		Cursor c = context.getContentResolver().query(Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
				new String[] { PhoneLookup._ID, PhoneLookup.DISPLAY_NAME }, null, null, null);
		// A null cursor gives an empty iterator, not null.
		if (c == null) return persons.iterator();
		while (c.moveToNext()) {
			persons.add(new Person(c.getLong(0), c.getString(1)));
		}
		// The cursor is closed before returning, so the returned iterator does not depend on it.
		c.close();
		return persons.iterator();
	}
}
