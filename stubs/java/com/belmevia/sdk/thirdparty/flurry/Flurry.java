/*
 * Plain stand-in for the analytics service (not rebuilt here): records nothing.
 */
package com.belmevia.sdk.thirdparty.flurry;

public class Flurry {

	public static void onEvent(FlurryEventType event) {
	}
}
