/*
 * Immutable carrier: the status is fixed at construction, and getStatus returns that same
 * SCConnectivityStatus to every callback.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.common.SCConnectivityStatus;

/** Carries whether the connection to the service is online. */
public class SCConnectivityChangeEvent {
	private final SCConnectivityStatus status;

	public SCConnectivityChangeEvent(SCConnectivityStatus status) {
		this.status = status;
	}

	public SCConnectivityStatus getStatus() {
		return status;
	}
}
