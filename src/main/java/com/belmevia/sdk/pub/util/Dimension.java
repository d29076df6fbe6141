/*
 * An immutable size pair; IVideoSlave.setPreviewDimen takes one.
 */
package com.belmevia.sdk.pub.util;

/** A width and height in pixels. */
public class Dimension {
	public final int width;
	public final int height;

	public Dimension(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
