/*
 * Caches AudioManager.isWiredHeadsetOn() at class load and calls it reflectively on the given
 * manager, reporting a missing method, a failed call or a null result as false.
 */
package com.belmevia.sdk.lib.backward.audio;

import android.media.AudioManager;

import com.belmevia.sdk.lib.backward.core.ReflectionHelper;

import java.lang.reflect.Method;

public class WiredHeadsetReflect extends ReflectionHelper {
	private static Method isWiredHeadsetOn = null;
	
	static{
    	isWiredHeadsetOn = ReflectionHelper.findMethod(AudioManager.class, "isWiredHeadsetOn");
	}
	
	public static boolean isWiredHeadsetOn(AudioManager audioManager){
		return invokeBooleanMethod(isWiredHeadsetOn, audioManager);
	}
}
