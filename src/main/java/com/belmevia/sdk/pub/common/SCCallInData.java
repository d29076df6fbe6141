/*
 * Mutable holder filled field by field through setters, with no checks or synchronization; status
 * starts at None and every other field is null, false or zero until set.
 */
package com.belmevia.sdk.pub.common;

/** What is known of the incoming call. */
public class SCCallInData {
	private SCCallStatus status = SCCallStatus.None;
	private String callid;
	/**
	 * The display name and the user id of the other side are kept apart, so one can be set without
	 * the other.
	 */
	private String interlocutor;
	private String interlocutorId;
	private boolean useVideo;
	private long time;
	private String to;

	public SCCallStatus getStatus() {
		return status;
	}

	public void setStatus(SCCallStatus status) {
		this.status = status;
	}

	public String getCallid() {
		return callid;
	}

	public void setCallid(String callid) {
		this.callid = callid;
	}

	/** The caller's display name. */
	public String getInterlocutor() {
		return interlocutor;
	}

	public void setInterlocutor(String interlocutor) {
		this.interlocutor = interlocutor;
	}

	public String getInterlocutorId() {
		return interlocutorId;
	}

	public void setInterlocutorId(String interlocutorId) {
		this.interlocutorId = interlocutorId;
	}

	public boolean isUseVideo() {
		return useVideo;
	}

	public void setUseVideo(boolean useVideo) {
		this.useVideo = useVideo;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}
}
