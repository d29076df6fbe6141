package com.belmevia.sdk.pub.common;

/** The status of a call. */
public enum SCCallStatus {
	None,
	Ringing,
	Connected,
	Hungup,
	PaymentRequered,
	Decline,
	TemporaryUnavailable,
	Busy,
	Error;

	/** True for the statuses that end a call. */
	public boolean isTerminationStatus() {
		// Everything except None, Ringing and Connected ends a call, so a newly added constant
		// counts as ending unless it is excluded here.
		return this != None && this != Ringing && this != Connected;
	}
}
