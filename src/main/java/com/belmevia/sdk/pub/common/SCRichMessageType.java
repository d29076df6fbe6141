/*
 * Tells a rich-message file's kind from the prefix of its key, and links each kind to its download
 * type and to whether it has a 256-pixel square thumbnail.
 */
package com.belmevia.sdk.pub.common;

import com.belmevia.sdk.pub.core.SCDownloadType;

/**
 * The kind of a rich-message file. A file's key (its media URL) starts with the kind's prefix,
 * e.g. "userimage://u1.jpg".
 */
public enum SCRichMessageType {
	Image("image://", SCDownloadType.Image),
	UserImage("userimage://", SCDownloadType.UserImage),
	Video("video://", SCDownloadType.Video),
	Audio("audio://", SCDownloadType.Audio),
	/** No file: the key is the place, "location://LATxLNG@addr=ADDRESS". */
	Location("location://", null);

	private static final int THUMB_SIZE = 256;

	private final String prefix;
	private final SCDownloadType downloadType;

	SCRichMessageType(String prefix, SCDownloadType downloadType) {
		this.prefix = prefix;
		this.downloadType = downloadType;
	}

	/** The kind whose prefix the key starts with; null for none. */
	public static SCRichMessageType create(String key) {
		for (SCRichMessageType t : values()) {
			if (key != null && key.startsWith(t.prefix))
				return t;
		}
		return null;
	}

	public String getPrefix() {
		return prefix;
	}

	public SCDownloadType getDownloadType() {
		return downloadType;
	}

	public boolean isThumbAvailable() {
		return this == Image || this == UserImage || this == Video;
	}

	public int getThumbWidth() {
		return THUMB_SIZE;
	}

	public int getThumbHeight() {
		return THUMB_SIZE;
	}
}
