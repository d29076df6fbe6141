/*
 * Answers contact id and name queries for a phone number from a single address book lookup per
 * number.
 */
package com.belmevia.sdk.pub.core;

import com.belmevia.sdk.thirdparty.expertiseandroid.lib.contactslib.ContactsHelper;
import com.belmevia.sdk.thirdparty.expertiseandroid.lib.contactslib.model.Person;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Looks each number up once in the address book (the first contact that has it) and keeps the answer. */
public class SCPhoneNumberCache implements IPhoneNumberCache {
	private final Map<String, Person> persons = new HashMap<String, Person>();

	/**
	 * Synchronized, so two threads asking for the same number search only once; lookups of other
	 * numbers wait meanwhile.
	 */
	private synchronized Person lookup(String number) {
		// Uses containsKey instead of a null check, so a number with no contact is stored as null
		// and never searched again.
		if (!persons.containsKey(number)) {
			Iterator<Person> found = new ContactsHelper(C2CallSdk.context()).telephoneSearch(number);
			persons.put(number, found.hasNext() ? found.next() : null);
		}
		return persons.get(number);
	}

	@Override
	public Long lookupId(String number) {
		Person person = lookup(number);
		return person == null ? null : person.id;
	}

	@Override
	public String lookupName(String number) {
		Person person = lookup(number);
		return person == null ? null : person.displayName();
	}
}
