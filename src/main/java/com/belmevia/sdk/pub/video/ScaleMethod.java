/*
 * Enumerates how a video is scaled into its slot. The int form is the ordinal, so reordering the
 * constants changes what stored values mean.
 */
package com.belmevia.sdk.pub.video;

/** How a video fills its slot: at its own size, cropped to fill it, or fitted into it (bars). */
public enum ScaleMethod {
	Original,
	FillRatio,
	FitRatio;

	public static ScaleMethod getDefault() {
		return FillRatio;
	}

	/** The method of that value; the default for an unknown one. */
	public static ScaleMethod create(int value) {
		// Out-of-range values such as -1 or 3 fall back to FillRatio.
		return value >= 0 && value < values().length ? values()[value] : getDefault();
	}

	public int value() {
		return ordinal();
	}

	/** The method after this one, Original left out. */
	public ScaleMethod next() {
		// Original also steps to FillRatio, so repeated calls cycle between FillRatio and
		// FitRatio.
		return this == FillRatio ? FitRatio : FillRatio;
	}
}
