/*
 * Tracks one call at a time under its own monitor. addCall sets the current incoming call and
 * clears answered. onCallStatus keeps the latest status and updates answered and running.
 */
package com.belmevia.sdk.lib.dataprocessing.call;

import com.belmevia.sdk.pub.common.SCCallStatus;

/**
 * Follows the calls: whether one is running, and whether the current incoming call was never
 * answered, so that it counts as missed.
 */
public class CallProcessManager {
	private static final CallProcessManager instance = new CallProcessManager();

	private String callId;
	private String userId;
	private boolean answered;
	private boolean running;
	private SCCallStatus status = SCCallStatus.None;

	public static CallProcessManager instance() {
		return instance;
	}

	public synchronized void addCall(String callId, String userId) {
		this.callId = callId;
		this.userId = userId;
		this.answered = false;
	}

	/** An outgoing call starts: it has no status yet. */
	public synchronized void onOutgoingCall() {
		status = SCCallStatus.None;
	}

	/** The last status of the current call, for a call screen that opens after it came. */
	public synchronized SCCallStatus getStatus() {
		return status;
	}

	/** Told each call status; a connected call was answered. */
	public synchronized void onCallStatus(SCCallStatus status) {
		this.status = status;
		// Connected marks the call answered only once addCall has set a callId.
		if (status == SCCallStatus.Connected && callId != null) answered = true;
		// Statuses that are neither Connected nor a termination leave running as it was.
		if (status == SCCallStatus.Connected) running = true;
		else if (status.isTerminationStatus()) running = false;
	}

	public synchronized boolean isCallRunning() {
		return running;
	}

	public synchronized boolean isMissedCall() {
		// Example: addCall("a", "b"), then a termination status with no Connected before it.
		// answered stays false, so this returns true until a Connected status comes.
		return callId != null && !answered;
	}
}
