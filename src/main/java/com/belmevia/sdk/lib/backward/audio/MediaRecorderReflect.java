/*
 * Caches MediaRecorder.setAudioSamplingRate(int) once at class load and calls it reflectively on
 * the given recorder; if the lookup failed, each call only logs and the rate is left as is.
 */
package com.belmevia.sdk.lib.backward.audio;

import android.media.MediaRecorder;

import com.belmevia.sdk.lib.backward.core.ReflectionHelper;

import java.lang.reflect.Method;

public class MediaRecorderReflect extends ReflectionHelper{
	private static Method setAudioSamplingRate = null;
	
	
	static{
    	setAudioSamplingRate = ReflectionHelper.findMethod(MediaRecorder.class, "setAudioSamplingRate", int.class);		
	}
	
	public static void setAudioSamplingRate(MediaRecorder mediaRecorder, int sampleRate){
		invokeMethod(setAudioSamplingRate, mediaRecorder, sampleRate);
	}
}
