/*
 * An SCEvent of type Call that carries the new call status. Events made by forIncoming also carry
 * the caller's id, and a group-call-full flag can be set after construction.
 */
package com.belmevia.sdk.lib.c2callclient.events;

import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCCallStatus;

/** The status of the call changed; an incoming call's ringing also names the caller. */
public class CallStatusEvent extends SCEvent {
	private final SCCallStatus status;
	private String userid;
	/**
	 * False unless setGroupCallFull is called.
	 */
	private boolean groupCallFull;

	public CallStatusEvent(SCCallStatus status, SCEventSource source) {
		super(C2CallEventType.Call, source);
		this.status = status;
	}

	public static CallStatusEvent forIncoming(String from, SCEventSource source) {
		final CallStatusEvent evt = new CallStatusEvent(SCCallStatus.Ringing, source);
		// Set directly because the constructor takes no userid, so only events made here name a
		// caller.
		evt.userid = from;
		return evt;
	}

	public SCCallStatus getStatus() {
		return status;
	}

	/** The caller of an incoming call, else null. */
	public String getUserid() {
		return userid;
	}

	public boolean isGroupCallFull() {
		return groupCallFull;
	}

	public void setGroupCallFull(boolean groupCallFull) {
		this.groupCallFull = groupCallFull;
	}
}
