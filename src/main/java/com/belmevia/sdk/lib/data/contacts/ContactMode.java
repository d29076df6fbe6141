/*
 * Lists contact list modes, each flagged by whether it allows selecting contacts.
 */
package com.belmevia.sdk.lib.data.contacts;

public enum ContactMode {
	 Normal (false),
	 Delete(true),
	 Select(true),
	 AddToGroup(true);
	
	private boolean selectable = false;
	ContactMode(boolean selectable) {
		this.selectable = selectable;
	}
	
}
