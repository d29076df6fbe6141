/*
 * Caches GLSurfaceView.setEGLContextClientVersion(int) when the class loads; setClientVersion
 * calls it on the given view through reflection, and only logs if the method was not found.
 */
package com.belmevia.sdk.lib.backward.video;

import android.opengl.GLSurfaceView;

import com.belmevia.sdk.lib.backward.core.ReflectionHelper;

import java.lang.reflect.Method;

public class GLSurfaceViewReflect extends ReflectionHelper {
	private static Method setClientVersionMethod = null;
	
	public static void setClientVersion(GLSurfaceView view, int version){
		invokeMethod(setClientVersionMethod, view, version);			
	}
	
	
	static{
    	setClientVersionMethod = ReflectionHelper.findMethod(GLSurfaceView.class, "setEGLContextClientVersion", int.class);
	}
}
