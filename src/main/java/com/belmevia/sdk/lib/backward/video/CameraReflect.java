/*
 * Caches Camera methods for display orientation, callback buffers, buffered preview callbacks and
 * camera count at class load; setPreviewCallback passes its callback, typed as Object, to
 * setPreviewCallbackWithBuffer reflectively and only logs if that method was not found.
 */
package com.belmevia.sdk.lib.backward.video;

import android.hardware.Camera;

import com.belmevia.sdk.lib.backward.core.ReflectionHelper;

import java.lang.reflect.Method;

public class CameraReflect extends ReflectionHelper {
	private static Method setDisplayOrientation = null;
	
	private static Class previewCallbackClass = null;
	private static Method addCallbackBufferMethod = null;
	private static Method setPreviewCallbackWithBufferMethod = null;
	private static Method getNumberOfCamerasMethod = null;
	
	static{
        try {
			previewCallbackClass = Class.forName("android.hardware.Camera$PreviewCallback");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// These three lookups run only when Camera.PreviewCallback resolved, since
		// setPreviewCallbackWithBuffer needs that type as its parameter; getNumberOfCameras below
		// is looked up either way.
		if(previewCallbackClass != null){
			setDisplayOrientation = ReflectionHelper.findMethod(Camera.class, "setDisplayOrientation", int.class);
			addCallbackBufferMethod = ReflectionHelper.findMethod(Camera.class, "addCallbackBuffer", byte[].class);
			setPreviewCallbackWithBufferMethod = ReflectionHelper.findMethod(Camera.class, "setPreviewCallbackWithBuffer", previewCallbackClass);
		}
		
		try {
			getNumberOfCamerasMethod = ReflectionHelper.findMethod(Camera.class, "getNumberOfCameras");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static void setPreviewCallback(Camera camera, Object previewCallback){
		invokeMethod(setPreviewCallbackWithBufferMethod, camera, previewCallback);
	}
}
