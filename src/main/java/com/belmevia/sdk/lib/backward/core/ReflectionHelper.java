/*
 * Base for the reflection wrappers: a subclass resolves public methods and fields once with
 * findMethod and findField, keeps them in static fields, and later passes them to getFieldValue,
 * invokeMethod or invokeBooleanMethod. The lookup and call helpers catch exceptions and return
 * null or false instead of throwing, so a lookup that failed at class load makes every later call
 * through it a no-op.
 */
package com.belmevia.sdk.lib.backward.core;

import com.belmevia.lib.androidlog.Ln;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionHelper {
	protected static Method findMethod(Class c, String name, Class... params){
		Method result = null;
		try {
			// getMethod sees only public methods, inherited ones included, so a non-public or
			// absent method yields null.
			result = c.getMethod(name, params);
		} catch (Exception e) {
			logReflectionError("Invalid value in initMethod");
			e.printStackTrace();
		}
		return result;
	}

	protected static Field findField(Class c, String name){
		Field result = null;
		try {
			result = c.getField(name);
		} catch (Exception e) {
			logReflectionError("Invalid value in initField");
			e.printStackTrace();
		}
		return result;
	}

	protected static Object getFieldValue(Object obj, Field field){
		Object result = null;

		if(field == null){
			logReflectionError("Invalid value in invokeMethodString");
		} else {
			try {
				result = field.get(obj);
			} catch (Exception e) {
				logReflectionError("Invalid value in getFieldValue");
				e.printStackTrace();
			}
		}
		return result;
	}

	protected static Object invokeMethod(Method method, Object instance, Object... args){
		Object result = null;

		if(method == null){
			logReflectionError("Invalid value in invokeMethod");
		} else {
			try {
				// Passing a null instance is how static methods are invoked.
				result = method.invoke(instance, args);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	protected static boolean invokeBooleanMethod(Method method, Object instance, Object... args){
		boolean result = false;
		if(method != null){
			try {
				Object objResult = invokeMethod(method, instance, args);
				result = objResult != null ? (Boolean)objResult : false;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	private static void logReflectionError(Object... args){
		Ln.d("fc_backward", args);
	}
}
