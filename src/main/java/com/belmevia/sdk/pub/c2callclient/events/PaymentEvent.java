/*
 * Carries the address of the page to open, as given, with the event's source.
 */
package com.belmevia.sdk.pub.c2callclient.events;

/** Asks to open a payment page. */
public class PaymentEvent extends SCEvent {
	private final String url;

	public PaymentEvent(String url, SCEventSource source) {
		super(C2CallEventType.Payment, source);
		this.url = url;
	}

	public String getURL() {
		return url;
	}
}
