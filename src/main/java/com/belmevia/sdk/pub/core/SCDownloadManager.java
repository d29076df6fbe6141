/*
 * Downloads media files by key from S3, choosing buckets by the key's rich-message kind and
 * blocking the caller until the file is written or every bucket has failed.
 */
package com.belmevia.sdk.pub.core;

import com.amazonaws.services.s3.model.GetObjectRequest;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.common.SCRichMessageType;
import com.belmevia.sdk.pub.richmessage.IDownloadListener;
import com.belmevia.sdk.thirdparty.amazon.AwsBucket;
import com.belmevia.sdk.thirdparty.amazon.AwsHandler;

import java.io.File;

/** Fetches media files (keys such as "userimage://USERID.jpg") from the session's S3 store. */
public class SCDownloadManager {
	private static final SCDownloadManager instance = new SCDownloadManager();

	public static SCDownloadManager instance() {
		return instance;
	}

	/**
	 * Downloads the file of the media key url to path, in this thread, which waits for it; so no
	 * listener, concurrent download or tag is used here.
	 *
	 * @return path once the file is there, else null
	 */
	public String startDownload(String url, String path, SCDownloadType type, IDownloadListener listener, boolean concurrent, Object tag) {
		// The key's prefix picks the kind, and only buckets of that kind are tried.
		SCRichMessageType messageType = SCRichMessageType.create(url);
		for (AwsBucket bucket : AwsBucket.values()) {
			// AWS availability is checked for each bucket, so with AWS unavailable every bucket is
			// skipped and null is returned.
			if (bucket.getType() != messageType || !AwsHandler.isAvailable("SCDownloadManager.startDownload()")) continue;
			try {
				AwsHandler.instance().getS3client().getObject(new GetObjectRequest(bucket.getBucketName(),
						url.substring(messageType.getPrefix().length())), new File(path));
				return path;
			} catch (Exception e) {
				// A failed bucket is logged and the next matching one is tried.
				Ln.w("fc_tmp", "SCDownloadManager.startDownload() - %s: %s", url, e);
			}
		}
		return null;
	}
}
