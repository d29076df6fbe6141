/*
 * Immutable: the status is set once in the constructor and read back through getStatus.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.common.SCCallStatus;

/** Carries the new status of the running call. */
public class SCCallEvent {
	private final SCCallStatus status;

	public SCCallEvent(SCCallStatus status) {
		this.status = status;
	}

	public SCCallStatus getStatus() {
		return status;
	}
}
