/*
 * A singleton whose invalidate and clear both end the session through C2CallSessionHandler.
 */
package com.belmevia.sdk.lib.util.extra;

import com.belmevia.sdk.pub.client.C2CallSessionHandler;

/** The logged-in user's session with the backend. */
public class UserSession {
	private static final UserSession instance = new UserSession();

	public static UserSession instance() {
		return instance;
	}

	/** The session can no longer be used; a new login is needed. */
	public void invalidate() {
		C2CallSessionHandler.instance().invalidateSession();
	}

	/** The user left: the session is over. */
	public void clear() {
		// Does exactly what invalidate does.
		invalidate();
	}
}
