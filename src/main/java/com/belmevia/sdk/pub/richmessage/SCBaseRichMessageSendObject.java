/*
 * Holds one outgoing rich-message medium and can render a preview thumbnail of it. All fields are
 * public and are set by the constructor.
 */
package com.belmevia.sdk.pub.richmessage;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.belmevia.sdk.lib.backward.media.ThumbnailReflect;
import com.belmevia.sdk.lib.util.extra.BitmapUtils;
import com.belmevia.sdk.pub.common.SCRichMessageType;

/**
 * A picked medium to send as a rich message to userid: the file at path (uploaded when sent), or,
 * for a location, its key ("location://LATxLNG@addr=ADDRESS").
 */
public class SCBaseRichMessageSendObject {
	public String userid;
	public SCRichMessageType type;
	public String path;
	public String key;

	public SCBaseRichMessageSendObject(String userid, SCRichMessageType type, String path, String key) {
		this.userid = userid;
		this.type = type;
		this.path = path;
		this.key = key;
	}

	/** A thumbnail of at most width x height of a picture or a video; null for other media. */
	public Bitmap createThumb(Context context, int width, int height) {
		// BitmapUtils decodes a bitmap sampled to the requested bounds rather than the picture's
		// full size.
		if (type == SCRichMessageType.Image) return BitmapUtils.decodeSampledBitmap(path, width, height);
		// width and height are not used here; the video thumbnail always has the MediaStore mini
		// size.
		if (type == SCRichMessageType.Video) return ThumbnailReflect.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
		return null;
	}

	@Override
	public String toString() {
		return type + ": " + (key != null ? key : path);
	}
}
