/*
 * The values passed to IDownloadListener.onDownloadStatus to report where a media transfer stands.
 */
package com.belmevia.sdk.pub.richmessage;

/** The state of a download or upload. */
public enum SCDownloadState {
	Started,
	Pending,
	Stopped,
	Finished,
	Error
}
