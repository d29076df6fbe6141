/*
 * Stand-in for the native echo canceller (not available here): init throws.
 */
package com.belmevia.enhance;

public class EchoCancellation {
	private static final EchoCancellation instance = new EchoCancellation();

	public static EchoCancellation instance() {
		return instance;
	}

	public void init(int frameSize, int tailMs) {
		throw new UnsupportedOperationException("native echo cancellation not available");
	}
}
