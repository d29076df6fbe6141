/*
 * Decodes the image file at a path into a Bitmap with default options, closing the input stream
 * once decoding returns.
 */
package com.jalnomex.app.avoo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

	public static Bitmap fromFile(String file) throws IOException {
		InputStream is = new FileInputStream(file);
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bm = BitmapFactory.decodeStream(is, null, options);
		is.close();
		return bm;
	}

}
