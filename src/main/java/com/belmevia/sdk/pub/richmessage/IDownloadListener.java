/*
 * A callback pair for media transfers: onDownloadStatus reports each state change with the local
 * path and any error, and onDownloadProgress reports the percent done in between.
 */
package com.belmevia.sdk.pub.richmessage;

import com.belmevia.sdk.pub.core.SCDownloadType;

/** Hears how a download or an upload of a media file goes; mediaUrl is the file's key. */
public interface IDownloadListener {
	void onDownloadStatus(String mediaUrl, String mediaPath, SCDownloadState state, SCDownloadType type, Object error, boolean concurrent);

	void onDownloadProgress(String mediaUrl, int percent, SCDownloadType type);
}
