/*
 * An immutable width and height pair, printed as WIDTHxHEIGHT.
 */
package com.belmevia.sdk.pub.common;

/** A video resolution in pixels. */
public class SCResolution {
	public final int width;
	public final int height;

	public SCResolution(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/** e.g. "640x480" */
	@Override
	public String toString() {
		return width + "x" + height;
	}
}
