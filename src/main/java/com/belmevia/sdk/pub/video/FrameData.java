/*
 * A mutable holder of one frame together with its buffer's owner: nativeContext, when set, is what
 * the buffer goes back to. The byte-array constructor wraps the array, so the buffer shares it
 * rather than copying it.
 */
package com.belmevia.sdk.pub.video;

import com.belmevia.lib.android.nativevideo.core.FrameInfo;

import java.nio.ByteBuffer;

/** One video frame: its YV12 data, its size (info), its orientation (quarter turns) and its source (ssrc). */
public class FrameData {
	/** Who lent a frame's buffer and takes it back once the frame is dropped. */
	public interface NativeContext {
		void releaseByteBuffer(ByteBuffer buffer);
	}

	public ByteBuffer data;
	public FrameInfo info;
	public int orientation;
	public long ssrc;
	public NativeContext nativeContext;

	public FrameData(ByteBuffer data, FrameInfo info, int orientation) {
		this.data = data;
		this.info = info;
		this.orientation = orientation;
	}

	public FrameData(byte[] data, FrameInfo info, int orientation) {
		// A null array gives a null buffer instead of a NullPointerException.
		this(data == null ? null : ByteBuffer.wrap(data), info, orientation);
	}
}
