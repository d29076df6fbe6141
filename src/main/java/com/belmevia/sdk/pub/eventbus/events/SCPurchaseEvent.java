/*
 * Immutable: success is fixed at construction and read back through isSuccess.
 */
package com.belmevia.sdk.pub.eventbus.events;

/** Tells whether a purchase succeeded. */
public class SCPurchaseEvent {
	private final boolean success;

	public SCPurchaseEvent(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}
}
