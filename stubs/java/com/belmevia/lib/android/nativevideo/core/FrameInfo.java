/*
 * Stand-in for the native video library's frame description (not loaded here): a plain holder.
 */
package com.belmevia.lib.android.nativevideo.core;

public class FrameInfo {
	private final int id;
	private final int width;
	private final int height;
	private final ColorModel colorModel;
	private final int size;
	private final int reserved1;
	private final int reserved2;

	public FrameInfo(int id, int width, int height, ColorModel colorModel, int size, int reserved1, int reserved2) {
		this.id = id;
		this.width = width;
		this.height = height;
		this.colorModel = colorModel;
		this.size = size;
		this.reserved1 = reserved1;
		this.reserved2 = reserved2;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
