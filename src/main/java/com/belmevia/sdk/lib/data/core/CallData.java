/*
 * Static access to call data: the incoming-call manager from the connection's providers and one
 * shared group-call notifier.
 */
package com.belmevia.sdk.lib.data.core;

import com.belmevia.sdk.lib.globalcallpane.callin.CallInManager;

import java.util.HashSet;
import java.util.Set;

/** The data of the calls: the incoming call, and which group-call starts were announced. */
public class CallData {
	private static final GroupCallNotifier groupCallNotifier = new GroupCallNotifier();

	public static CallInManager getCallIn() {
		// Null until ConnectionManager.init has built the providers.
		return ConnectionManager.instance().getProviders() == null ? null : DataProviders.getCallIn();
	}

	public static GroupCallNotifier getGroupCallNotifier() {
		return groupCallNotifier;
	}

	/** Announces each group-call start once, even when its message arrives again. */
	public static class GroupCallNotifier {
		private final Set<String> announced = new HashSet<String>();

		public synchronized boolean shouldNotify(String postid) {
			// Set.add is true only the first time, so the first call for a postid returns true and
			// every repeat returns false.
			return announced.add(postid);
		}
	}
}
