/*
 * Keeps the server's reply as raw text, which APIResponse.create can turn into a status and infos.
 */
package com.belmevia.sdk.pub.c2callclient.events;

/** An invitation was sent; carries the server's reply. */
public class InviteEvent extends SCEvent {
	private final String apiResponse;

	public InviteEvent(String apiResponse, SCEventSource source) {
		super(C2CallEventType.Invite, source);
		this.apiResponse = apiResponse;
	}

	public String getApiResponse() {
		return apiResponse;
	}
}
