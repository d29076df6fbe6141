/*
 * A single process-wide instance holds a deque of byte arrays, and clear() empties it under the
 * instance lock.
 */
package com.belmevia.sdk.pub.video;

import java.util.ArrayDeque;

/**
 * The pool of buffers that decoded video frames are written to.
 */
public class VideoDecodingBufferDepot {
	/**
	 * Created eagerly when the class loads, so instance() never returns null.
	 */
	private static final VideoDecodingBufferDepot instance = new VideoDecodingBufferDepot();
	private final ArrayDeque<byte[]> buffers = new ArrayDeque<byte[]>();

	public static VideoDecodingBufferDepot instance() {
		return instance;
	}

	public synchronized void clear() {
		buffers.clear();
	}
}
