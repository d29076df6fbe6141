/*
 * Builds an unsaved SCFriendData from the platform contacts provider in two queries: first the
 * contact's display name, then its phone numbers. Querying needs the READ_CONTACTS permission,
 * else the resolver throws SecurityException.
 */
package com.belmevia.sdk.pub.db.util.contacts;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.data.SCPhoneData;

/** Reads contacts of the device's address book. */
public class ContactsContractUtil {
	/** User type of a contact of the address book. */
	private static final int USERTYPE_CONTACT = 5;

	/** The contact with this id, with its name and phone numbers; null if there is none. */
	public static SCFriendData loadContact(Activity activity, Long id) {
		final ContentResolver resolver = activity.getContentResolver();
		SCFriendData data = null;
		// id is unboxed to build the URI, so a null id throws NullPointerException.
		Cursor c = resolver.query(ContentUris.withAppendedId(Contacts.CONTENT_URI, id), new String[] { Contacts.DISPLAY_NAME }, null, null, null);
		if(c == null)
			return null;
		try {
			if(c.moveToFirst()) {
				// The friend id is the decimal contact id; for example, 42 gives "42".
				data = new SCFriendData("" + id);
				data.setDisplayName(c.getString(0));
				data.setUserType(USERTYPE_CONTACT);
			}
		} finally {
			c.close();
		}
		if(data == null)
			return null;

		// A null phone cursor gives a contact without numbers. The added numbers have no friend
		// set, and nothing is stored here.
		c = resolver.query(Phone.CONTENT_URI, new String[] { Phone.NUMBER }, Phone.CONTACT_ID + "=?", new String[] { "" + id }, null);
		if(c != null) {
			try {
				while(c.moveToNext())
					data.getPhoneNumbers().add(new SCPhoneData(c.getString(0)));
			} finally {
				c.close();
			}
		}
		return data;
	}
}
