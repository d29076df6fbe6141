/*
 * Reads email addresses and phone numbers from the device contacts provider, and looks up contacts
 * by number either through the SDK's phone-number cache or a fresh telephone search. Each list
 * method runs one query over ContactsContract.Data filtered by a single MIME type, reads every
 * row, then closes the cursor. Phone numbers are converted to E.164 with the SDK's default country
 * code, and numbers that fail a length check are dropped. The phone-number list feeds the
 * address-book upload task.
 */
package com.jalnomex.app.avoo.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.thirdparty.expertiseandroid.lib.contactslib.ContactsHelper;
import com.belmevia.sdk.thirdparty.expertiseandroid.lib.contactslib.model.Person;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactsUtil {

	public static List<String> getAllEmailAddresses(){
		Ln.d("avoo", "ContactsUtil.getAllEmailAddresses()...");
		List<String> list = new ArrayList<String>();
        // Get all of the email rows in the database
        String[] mProjection = new String[] { ContactsContract.Data._ID, ContactsContract.CommonDataKinds.Phone.NUMBER };
        // Phone.NUMBER and Email.ADDRESS both name the DATA1 column, so column 1 of each email row
        // holds the address.
        final Cursor c = C2CallSdk.context().getContentResolver().query(ContactsContract.Data.CONTENT_URI, mProjection, ContactsContract.Data.MIMETYPE + "=?", new String[] { ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE }, null);
        while (c.moveToNext()) {
        	final String address = c.getString(1).toLowerCase();
        	Ln.d("avoo", "ContactsUtil.getAllEmailAddresses() -  address:  %s", address);
            list.add(address);
        }
        c.close();

        Ln.d("avoo", "ContactsUtil.getAllEmailAddresses()... - done.");
		return list;
	}
	
	public static List<String> getAllPhoneNumbers() {
		Ln.d("avoo", "ContactsUtil.getAllPhoneNumbers()...");
		List<String> list = new ArrayList<String>();
        // Get all of the number rows in the database
        String[] mProjection = new String[] { ContactsContract.Data._ID, ContactsContract.CommonDataKinds.Phone.NUMBER };
        final Cursor c = C2CallSdk.context().getContentResolver().query(ContactsContract.Data.CONTENT_URI, mProjection, ContactsContract.Data.MIMETYPE + "=?", new String[] { ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE }, null);
        while (c.moveToNext()) {
        	final String number = c.getString(1);
        	// Normalised against the SDK's default country code so the list holds E.164 strings
        	// rather than the raw contact spellings.
        	final String e164 = SCCoreFacade.instance().convertToE164(number, SCCoreFacade.instance().getDefaultCountryCode());
        	Ln.d("avoo", "ContactsUtil.getAllPhoneNumbers() -  number:  %s (%s)", number, e164);
			// Entries failing the Str.isLonger(e164, 4) check are skipped and never reach the
			// returned list.
			if (!Str.isLonger(e164, 4)) {
				Ln.d("avoo", "ContactsUtil.getAllPhoneNumbers() -> (%s) seems not to be a real number -> ignore", e164);
				continue;
			}
            list.add(e164);
        }
        c.close();
        Ln.d("avoo", "ContactsUtil.getAllPhoneNumbers()... - done.");
		return list;
	}
	

	/**
	 * Returns the first matching contact's id, or null when nothing matches; with cached set, the
	 * SDK's phone-number cache answers instead and no contact search runs.
	 */
	public static Long phoneNumberLookup(String number, boolean cached){
		if (cached) {
			return C2CallSdk.phoneNumberCache().lookupId(number);
		}
		ContactsHelper helper = new ContactsHelper(C2CallSdk.context());
		Iterator<Person> persons = helper.telephoneSearch(number);
		Long result = null;
		if (persons != null && persons.hasNext()) {
			final Person p = persons.next();
			result = p.id;
		}

		return result;
	}

	/**
	 * Same lookup as phoneNumberLookup, but it yields the first match's display name.
	 */
	public static String phoneNumberLookupName(String number, boolean cached){
		if (cached) {
			return C2CallSdk.phoneNumberCache().lookupName(number);
		}
		ContactsHelper helper = new ContactsHelper(C2CallSdk.context());
		Iterator<Person> persons = helper.telephoneSearch(number);
		String result = null;
		if (persons != null && persons.hasNext()) {
			final Person p = persons.next();
			result = p.displayName();
		}

		return result;
	}

	public static void openLocalContact(Activity ctx,String number) {
	    Intent intent=new Intent(Intent.ACTION_VIEW);
	    // The argument is appended as the last path segment of the contacts URI, and the view
	    // intent opens whatever entry that URI names.
	    Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(number));
	    intent.setData(uri);
	    ctx.startActivity(intent);
	}
}
