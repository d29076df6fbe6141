/*
 * Keeps the core count set at start in a static field and derives thread count, buffer length and
 * echo canceller type from whether it exceeds one.
 */
package com.belmevia.sdk.lib.util.extra;

/**
 * The CPU core count found at start, and the audio settings derived from it: more threads and a
 * shorter jitter buffer when there is more than one core.
 */
public class CpuInfo {
	/**
	 * Until setCpuCount runs, the single-core settings apply.
	 */
	private static int cpuCount = 1;

	public static void setCpuCount(int count) {
		// Zero or a negative count is stored as 1.
		cpuCount = Math.max(count, 1);
	}

	public static int getCoreCount() {
		return cpuCount;
	}

	public static boolean isMultiCore() {
		return cpuCount > 1;
	}

	public static int getThreadCount() {
		return isMultiCore() ? 2 : 1;
	}

	public static int getBufferMs() {
		return isMultiCore() ? 60 : 120;
	}

	/**
	 * 2: full echo canceller, on more than one core; 1: the lighter mobile one.
	 */
	public static int getAecType() {
		return isMultiCore() ? 2 : 1;
	}
}
