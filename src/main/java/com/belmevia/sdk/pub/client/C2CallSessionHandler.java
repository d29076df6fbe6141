package com.belmevia.sdk.pub.client;

/** Whether the session with the server is valid: a login makes it so, a new login attempt ends it. */
public class C2CallSessionHandler {
	private static final C2CallSessionHandler instance = new C2CallSessionHandler();

	public static C2CallSessionHandler instance() {
		return instance;
	}

	private volatile boolean valid;

	public boolean isSessionValid() {
		return valid;
	}

	public void validateSession() {
		valid = true;
	}

	public void invalidateSession() {
		valid = false;
	}
}
