/*
 * Keeps one live map as the provider's value. feed replaces its whole content and removeItem drops
 * one entry.
 */
package com.belmevia.sdk.lib.data.openinvites;

import com.belmevia.sdk.lib.common.ContactName;
import com.belmevia.sdk.lib.data.core.DataProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The invitations still open, by the invitee's first name. */
public class OpenInvitesFeed extends DataProvider<Map<String, ContactName>> {
	private final Map<String, ContactName> invites = new ConcurrentHashMap<String, ContactName>();

	public OpenInvitesFeed() {
		setData(invites);
	}

	public void feed(Map<String, ContactName> update) {
		// Between clear and putAll another thread can see an empty map. Listeners are told once,
		// after both steps.
		invites.clear();
		invites.putAll(update);
		notifyDataChanged();
	}

	public void removeItem(String key) {
		if (key != null && invites.remove(key) != null) notifyDataChanged();
	}
}
