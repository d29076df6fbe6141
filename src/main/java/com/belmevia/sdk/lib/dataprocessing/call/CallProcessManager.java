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

	public static CallProcessManager instance() {
		return instance;
	}

	public synchronized void addCall(String callId, String userId) {
		this.callId = callId;
		this.userId = userId;
		this.answered = false;
	}

	/** Told each call status; a connected call was answered. */
	public synchronized void onCallStatus(SCCallStatus status) {
		if (status == SCCallStatus.Connected && callId != null) answered = true;
		if (status == SCCallStatus.Connected) running = true;
		else if (status.isTerminationStatus()) running = false;
	}

	public synchronized boolean isCallRunning() {
		return running;
	}

	public synchronized boolean isMissedCall() {
		return callId != null && !answered;
	}
}
