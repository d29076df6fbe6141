package com.belmevia.sdk.pub.richmessage;

import android.content.Context;
import android.graphics.Bitmap;

import com.belmevia.sdk.pub.common.SCRichMessageType;

/**
 * A picked medium to send as a rich message to userid. Its file, upload and thumbnail are the
 * media work, which this part does not do yet: it has no thumbnail.
 */
public class SCBaseRichMessageSendObject {
	public String userid;
	public SCRichMessageType type;

	/** A thumbnail of at most width x height; null when there is none. */
	public Bitmap createThumb(Context context, int width, int height) {
		return null;
	}
}
