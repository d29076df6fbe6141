/*
 * Holds one incoming-call notice and tracks in an EnumSet which of its fields are filled. The
 * first constructor describes a ringing call, the second a hang-up that carries only the HungUp
 * mark and whether the caller cancelled it. Readers should ask isValid before trusting a getter.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import java.util.EnumSet;

/**
 * An incoming call rings, or has been hung up. Only the parts named by {@link #isValid} are set:
 * a ringing call has a call id, a caller and a time (and may get a callee), a hang-up has only
 * that.
 */
public class IncomingCallEvent extends SCEvent {
	public enum ValidContent {
		CallId,
		UserId,
		Time,
		HungUp,
		To
	}

	/**
	 * Starts empty; each constructor or setter adds the parts it fills.
	 */
	private final EnumSet<ValidContent> valid = EnumSet.noneOf(ValidContent.class);
	private long time;
	private String callid;
	private String userid;
	private String to;
	private boolean useVideo;
	private boolean remoteCanceled;

	public IncomingCallEvent(long time, String callid, String from, SCEventSource source) {
		super(C2CallEventType.IncomingCall, source);
		this.time = time;
		this.callid = callid;
		this.userid = from;
		valid.add(ValidContent.Time);
		valid.add(ValidContent.CallId);
		valid.add(ValidContent.UserId);
	}

	/**
	 * @param incoming whether the hung-up line was an incoming call, which the caller ended before
	 *            it was taken
	 */
	public IncomingCallEvent(boolean hungUp, boolean incoming, SCEventSource source) {
		super(C2CallEventType.IncomingCall, source);
		// With hungUp false nothing is marked valid, so the event reports no content at all.
		if (hungUp)
			valid.add(ValidContent.HungUp);
		this.remoteCanceled = incoming;
	}

	public boolean isValid(ValidContent content) {
		return valid.contains(content);
	}

	public void setTo(String to) {
		this.to = to;
		// To counts as valid only after this call; a ringing event without setTo reports it as
		// absent.
		valid.add(ValidContent.To);
	}

	public void setUseVideo(boolean useVideo) {
		// Not tracked in the valid set; it stays false unless set.
		this.useVideo = useVideo;
	}

	public String getCallid() {
		return callid;
	}

	public String getUserid() {
		return userid;
	}

	/** The caller's name as the call gives it; the SIP stack gives none, so null. */
	public String getFixedName() {
		return null;
	}

	public boolean useVideo() {
		return useVideo;
	}

	public long getTime() {
		return time;
	}

	public boolean isRemoteCanceled() {
		return remoteCanceled;
	}

	public String getTo() {
		return to;
	}
}
