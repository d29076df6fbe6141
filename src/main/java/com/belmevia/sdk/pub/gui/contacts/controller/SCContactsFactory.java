/*
 * Holds the default contact filter, which matches a display name without regard to case; example:
 * filter "ANN" accepts "Joanna", and a null or empty filter accepts every contact.
 */
package com.belmevia.sdk.pub.gui.contacts.controller;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.util.IFilterProvider;

/** What the address book's screens are made with. */
public class SCContactsFactory {
	/** A contact passes when its name holds the filter, whatever the case; an empty filter passes all. */
	public static final IFilterProvider<SCFriendData, String> DEFAULT_FILTER_PROVIDER = new IFilterProvider<SCFriendData, String>() {
		@Override
		public boolean accept(SCFriendData contact, String filter) {
			return filter == null || contact.getManager().getDisplayName().toLowerCase().contains(filter.toLowerCase());
		}
	};
}
