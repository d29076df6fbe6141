/*
 * Holds one contact's id and display name. The id field is public and mutable, while the display
 * name is fixed by the constructor.
 */
package com.belmevia.sdk.thirdparty.expertiseandroid.lib.contactslib.model;

/** A contact of the device: its id and name. */
public class Person {
	public Long id;
	private final String displayName;

	public Person(Long id, String displayName) {
		this.id = id;
		this.displayName = displayName;
	}

	public String displayName() {
		return displayName;
	}
}
