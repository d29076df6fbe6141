/*
 * Holds one process-wide set of string entries, shared through a single static instance.
 */
package com.belmevia.sdk.lib.data.contacts;

import java.util.HashSet;

public class ContactSelection extends HashSet<String> {

	private static ContactSelection instance = new ContactSelection();
	
	public static ContactSelection getInstance() {
		return instance;
	}

}
