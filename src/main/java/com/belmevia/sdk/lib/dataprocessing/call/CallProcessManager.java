package com.belmevia.sdk.lib.dataprocessing.call;

import com.belmevia.sdk.pub.common.SCCallStatus;

/** Follows the current incoming call, so that one that was never answered counts as missed. */
public class CallProcessManager {
	private static final CallProcessManager instance = new CallProcessManager();

	private String callId;
	private String userId;
	private boolean answered;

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
	}

	public synchronized boolean isMissedCall() {
		return callId != null && !answered;
	}
}
