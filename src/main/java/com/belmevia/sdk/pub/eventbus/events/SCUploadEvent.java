/*
 * Holds one upload's status as a value fixed at construction: key, media type, local path, state
 * and progress. Only the key and the state can be read back, so a subscriber matches an event to
 * its file by the key.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.richmessage.SCDownloadState;

/** The state of an upload, by the key (media URL) of the uploaded file. */
public class SCUploadEvent {
	private final String key;
	private final SCDownloadType type;
	private final String path;
	private final SCDownloadState state;
	private final int progress;

	/**
	 * Progress is set to 0 for callers that have no percentage to report.
	 */
	public SCUploadEvent(String key, SCDownloadType type, String path, SCDownloadState state) {
		this(key, type, path, state, 0);
	}

	public SCUploadEvent(String key, SCDownloadType type, String path, SCDownloadState state, int progress) {
		this.key = key;
		this.type = type;
		this.path = path;
		this.state = state;
		this.progress = progress;
	}

	public String getKey() {
		return key;
	}

	public SCDownloadState getState() {
		return state;
	}
}
