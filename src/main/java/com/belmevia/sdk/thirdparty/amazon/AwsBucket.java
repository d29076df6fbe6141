/*
 * Pairs each S3 bucket name with the rich message type stored in it. forType maps a type back to
 * its bucket by a linear search.
 */
package com.belmevia.sdk.thirdparty.amazon;

import com.belmevia.sdk.pub.common.SCRichMessageType;

/** An S3 bucket and the kind of file it holds, whose prefix starts the keys (media URLs) of its files. */
public enum AwsBucket {
	UserImage("userimages", SCRichMessageType.UserImage),
	Image("images", SCRichMessageType.Image),
	Video("videos", SCRichMessageType.Video),
	Audio("audios", SCRichMessageType.Audio);

	private final String bucketName;
	private final SCRichMessageType type;

	AwsBucket(String bucketName, SCRichMessageType type) {
		this.bucketName = bucketName;
		this.type = type;
	}

	public String getBucketName() {
		return bucketName;
	}

	public SCRichMessageType getType() {
		return type;
	}

	/** The bucket of that kind of file; null for none. */
	public static AwsBucket forType(SCRichMessageType type) {
		// Compares by identity, which is exact for enum constants. A type with no bucket, or null,
		// falls through to null.
		for (AwsBucket bucket : values())
			if (bucket.type == type) return bucket;
		return null;
	}
}
