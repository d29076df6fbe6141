/*
 * Loads android.media.ThumbnailUtils by name at class load and caches its static
 * createVideoThumbnail(String, int). createVideoThumbnail invokes it with a null receiver, passes
 * the path and kind through unchanged, and returns the result as a Bitmap, or null when the class
 * or method is missing or the call fails.
 */
package com.belmevia.sdk.lib.backward.media;

import android.graphics.Bitmap;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.backward.core.ReflectionHelper;

import java.lang.reflect.Method;

public class ThumbnailReflect extends ReflectionHelper {
	private static Class __thumbnailUtilsClass = null;
	private static Method __createVideoThumbnail;
	
	static{
    	try {
    		__thumbnailUtilsClass = Class.forName("android.media.ThumbnailUtils");
		} catch (Exception e) {
			Ln.e("fc_error", "* * * Class __profileClass not found");
		}
    		
    	if(__thumbnailUtilsClass != null){
    		__createVideoThumbnail = ReflectionHelper.findMethod(__thumbnailUtilsClass, "createVideoThumbnail", String.class, int.class);
    	}
	}

	public static Bitmap createVideoThumbnail(String path, int kind){
		Bitmap result = null;
		try {
			result = (Bitmap)invokeMethod(__createVideoThumbnail, null, path, kind);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
