/*
 * Keeps a volatile set of contact ids that is replaced but never changed in place. refresh builds
 * a new set on a new thread and swaps it in whole, so readers never see a set that is only partly
 * built. The first getAllContactIds call installs an empty set and starts the first read. Each
 * friend-list update starts another read through the callback registered in the constructor, and
 * AppUserUpdateEvent is posted only when the result differs.
 */
package com.jalnomex.app.avoo.core;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.events.SCFriendsPreUpdateEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.jalnomex.app.avoo.events.AppUserUpdateEvent;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The device's contacts that are app users: those with a number that the backend knows as a
 * user's, among the uploaded ones (CMD_GETCONTACTS). Read in the background at first use and again
 * whenever the friend list is updated; AppUserUpdateEvent, on the main thread, tells when the set
 * changed.
 */
public class UserCache {
	private static final UserCache __instance = new UserCache();

	/**
	 * Null means the contacts have never been read; after that it always holds a complete set.
	 */
	private volatile Set<Long> _contactIds;

	public static UserCache instance() {
		return __instance;
	}

	private UserCache() {
		// The instance is created when the class loads, so this subscription is in place from then
		// on.
		SCCoreFacade.instance().subscribe(this);
	}

	/** The contact ids as last read; empty until the first reading is done. */
	public Set<Long> getAllContactIds() {
		Set<Long> ids = _contactIds;
		if (ids == null) {
			// Returns the empty set at once instead of waiting for the read.
			_contactIds = ids = Collections.emptySet();
			refresh();
		}
		return ids;
	}

	@SCEventCallback
	private void onEvent(SCFriendsPreUpdateEvent evt) {
		refresh();
	}

	private void refresh() {
		new Thread() {
			@Override
			public void run() {
				Set<String> userAddresses = SCCoreFacade.instance().getUserAddresses();
				// Without the backend's user addresses, the current set is kept and no event is
				// posted.
				if (userAddresses == null) return;
				// Each contact number is normalized to E.164 with this default country code before
				// the lookup, so local and international forms of one number match the same
				// address.
				String cc = SCCoreFacade.instance().getDefaultCountryCode();
				Set<Long> ids = new HashSet<Long>();
				// Reads only the phone rows of the Data table. A contact with several numbers is
				// added once, because the ids form a set.
				Cursor c = C2CallSdk.context().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
						new String[] { ContactsContract.Data.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER },
						ContactsContract.Data.MIMETYPE + "=?", new String[] { ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE }, null);
				// A null cursor also keeps the current set.
				if (c == null) return;
				while (c.moveToNext()) {
					if (userAddresses.contains(SCCoreFacade.instance().convertToE164(c.getString(1), cc))) ids.add(c.getLong(0));
				}
				c.close();
				Ln.d("avoo", "UserCache.refresh() - app users among the contacts: %s", ids);
				// Posts only when the set changed; the same ids read again post nothing.
				if (!ids.equals(_contactIds)) {
					_contactIds = ids;
					// on the main thread: the address book's loader restarts on it
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							SCCoreFacade.instance().postEvent(new AppUserUpdateEvent(), false);
						}
					});
				}
			}
		}.start();
	}
}
