/*
 * Exposes one FrameData as three views over its shared buffer, with plane offsets computed from
 * the frame's width and height.
 */
package com.belmevia.sdk.pub.video;

import java.nio.ByteBuffer;

/**
 * The planes of a YV12 frame as a shader reads them: Y (width x height), then V and U (each a
 * quarter of it, in that order).
 */
public class YuvTextureData {
	public final int width;
	public final int height;
	public final ByteBuffer y;
	public final ByteBuffer u;
	public final ByteBuffer v;

	public YuvTextureData(FrameData frame) {
		width = frame.info.getWidth();
		height = frame.info.getHeight();
		int ySize = width * height;
		// Each chroma plane is a quarter of Y. For 640x480, ySize is 307200 and cSize is 76800, so
		// V starts at 307200 and U at 384000.
		int cSize = ySize / 4;
		y = plane(frame.data, 0, ySize);
		v = plane(frame.data, ySize, cSize);
		u = plane(frame.data, ySize + cSize, cSize);
	}

	private static ByteBuffer plane(ByteBuffer data, int offset, int size) {
		// The plane is a duplicate, so setting position and limit here leaves the frame buffer's
		// own position and limit untouched.
		ByteBuffer plane = data.duplicate();
		// Bounds are clamped to the capacity, so a short buffer gives truncated or empty planes
		// instead of throwing.
		plane.position(Math.min(offset, plane.capacity()));
		plane.limit(Math.min(offset + size, plane.capacity()));
		return plane.slice();
	}
}
