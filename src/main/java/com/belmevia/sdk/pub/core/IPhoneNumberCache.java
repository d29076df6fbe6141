package com.belmevia.sdk.pub.core;

/** Looks up the device's contact of a phone number. */
public interface IPhoneNumberCache {
	/** The contact's id; null if no contact has the number. */
	Long lookupId(String number);

	/** The contact's name; null if no contact has the number. */
	String lookupName(String number);
}
