/*
 * Stand-in for the native CPU probe (not loaded here): the core count comes from the JVM, and no
 * ARMv7 or NEON support is reported, so the native video path stays off.
 */
package com.belmevia.lib.android.cpufeatures;

public class NativeCpuFeatures {
	private static final NativeCpuFeatures instance = new NativeCpuFeatures();

	public static NativeCpuFeatures instance() {
		return instance;
	}

	public int safeGetCpuCount() {
		return Runtime.getRuntime().availableProcessors();
	}

	public boolean safeIsARMv7() {
		return false;
	}

	public boolean safeIsNEON() {
		return false;
	}
}
