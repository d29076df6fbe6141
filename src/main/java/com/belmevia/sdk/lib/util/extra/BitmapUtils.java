package com.belmevia.sdk.lib.util.extra;

import android.graphics.Bitmap;

public class BitmapUtils {

	/** The bitmap scaled to fit into width x height, keeping its aspect ratio. */
	public static Bitmap scale(Bitmap bmp, int width, int height) {
		float factor = Math.min((float) width / bmp.getWidth(), (float) height / bmp.getHeight());
		return Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * factor)), Math.max(1, Math.round(bmp.getHeight() * factor)), true);
	}
}
