/*
 * Holds one captured frame in final fields; the array itself is shared, not copied.
 */
package com.belmevia.sdk.pub.video;

/** A camera frame as captured: YV12 data of width x height. */
public class RawFrame {
	public final byte[] data;
	public final int width;
	public final int height;

	public RawFrame(byte[] data, int width, int height) {
		this.data = data;
		this.width = width;
		this.height = height;
	}
}
