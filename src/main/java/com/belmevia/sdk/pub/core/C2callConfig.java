/*
 * Reads on/off switches from the SDK's string resources, where only the text "true", in any case,
 * means on.
 */
package com.belmevia.sdk.pub.core;

/** The SDK's switches, read from its string resources. */
public class C2callConfig {

	/** True if the resource's text is "true", ignoring case. */
	public static boolean getBool(int resId) {
		return "true".equalsIgnoreCase(C2CallSdk.context().getString(resId));
	}
}
