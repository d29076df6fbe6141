/*
 * Names the four kinds a contact's phone number can be tagged with.
 */
package com.belmevia.sdk.pub.common;

/** The kind of a contact's phone number. */
public enum SCPhoneNumberType {
	Mobile,
	Home,
	Work,
	Other
}
