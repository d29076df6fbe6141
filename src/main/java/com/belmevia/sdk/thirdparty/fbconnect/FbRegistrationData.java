/*
 * Holds four strings, each set once by the constructor. Nothing in this class checks them, so any
 * of them may be null.
 */
package com.belmevia.sdk.thirdparty.fbconnect;

/** The Facebook account data the server hands back for a new Facebook user. */
public class FbRegistrationData {
	public final String firstName;
	public final String lastName;
	public final String email;
	public final String id;

	public FbRegistrationData(String firstName, String lastName, String email, String id) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.email = email;
		this.id = id;
	}
}
