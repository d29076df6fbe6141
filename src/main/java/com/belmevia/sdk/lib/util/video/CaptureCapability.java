/*
 * A width and height pair for one camera preview size, printed for example as 640x480.
 */
package com.belmevia.sdk.lib.util.video;

/**
 * One preview size a camera offers.
 */
public class CaptureCapability {
	public int width;
	public int height;

	public CaptureCapability(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}
}
