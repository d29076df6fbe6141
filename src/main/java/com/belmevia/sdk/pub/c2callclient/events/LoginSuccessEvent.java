/*
 * Records the email the user logged in with and where the event came from.
 */
package com.belmevia.sdk.pub.c2callclient.events;

/** The user logged in. */
public class LoginSuccessEvent extends SCEvent {
	private final String email;

	public LoginSuccessEvent(String email, SCEventSource source) {
		super(C2CallEventType.LoginSuccess, source);
		this.email = email;
	}

	public String getEmail() {
		return email;
	}
}
