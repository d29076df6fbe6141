/*
 * Kinds of transferred media file, with thumbnails beside the rich-message kinds.
 */
package com.belmevia.sdk.pub.core;

/** What a downloaded or uploaded file is, which decides where it is kept. */
public enum SCDownloadType {
	Image,
	UserImage,
	Thumb,
	Video,
	Audio
}
