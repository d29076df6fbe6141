package com.belmevia.sdk.thirdparty.amazon;

import com.belmevia.sdk.pub.common.SCRichMessageType;

/** An S3 bucket and the kind of file it holds, whose prefix starts the keys (media URLs) of its files. */
public enum AwsBucket {
	UserImage("userimages", SCRichMessageType.UserImage);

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
}
