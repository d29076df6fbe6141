/*
 * Immutable pair with public final fields; nothing checks either value.
 */
package com.belmevia.sdk.pub.common;

/** A user name and password to log in with. */
public class SCCredentials {
	public final String username;
	public final String password;

	public SCCredentials(String username, String password) {
		this.username = username;
		this.password = password;
	}
}
