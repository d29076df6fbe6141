/*
 * Reads, recompresses and scales bitmaps; each method returns a new bitmap, and only
 * compressBitmap recycles its input.
 */
package com.belmevia.sdk.lib.util.extra;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/** Bitmap helpers. */
public class BitmapUtils {

	/** The picture at path, read at the largest power-of-two reduction still at least width x height; null if it is none. */
	public static Bitmap decodeSampledBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A first pass only reads the picture's size into options and decodes no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles while half the current reduction still covers the target: 4000x3000 for 1000x750
		// gives 2, then 4, and stops before 8 because 500 < 1000.
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/** The bitmap after a round through JPEG at that quality (0-100); the original is recycled. */
	public static Bitmap compressBitmap(Bitmap bitmap, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// The input is recycled before decoding, so the caller must not use it after this call.
		bitmap.recycle();
		byte[] data = out.toByteArray();
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** The bitmap scaled to fit into width x height, keeping its aspect ratio. */
	public static Bitmap scale(Bitmap bmp, int width, int height) {
		float factor = Math.min((float) width / bmp.getWidth(), (float) height / bmp.getHeight());
		// Each side is rounded and kept at least 1 so the size stays positive; 400x200 into
		// 100x100 gives factor 0.25, so 100x50.
		return Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * factor)), Math.max(1, Math.round(bmp.getHeight() * factor)), true);
	}
}
