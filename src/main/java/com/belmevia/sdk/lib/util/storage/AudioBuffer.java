/*
 * Holds PCM frames in an ArrayDeque; clear empties it under the object's lock.
 */
package com.belmevia.sdk.lib.util.storage;

import java.util.ArrayDeque;

/**
 * A FIFO of PCM frames.
 */
public class AudioBuffer {
	private final ArrayDeque<short[]> frames = new ArrayDeque<short[]>();

	public synchronized void clear() {
		frames.clear();
	}
}
