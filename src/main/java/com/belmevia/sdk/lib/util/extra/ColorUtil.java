/*
 * Maps 0..255 colour components to GL's 0..1 range, e.g. 255 to 1.0.
 */
package com.belmevia.sdk.lib.util.extra;

/** Colour conversions. */
public class ColorUtil {
	/** A colour component 0..255 as GL takes it, 0..1. */
	public static float toGlComponent(int component) {
		return component / 255f;
	}
}
