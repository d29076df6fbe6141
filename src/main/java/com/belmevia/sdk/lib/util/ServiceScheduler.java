/*
 * Singleton whose start only sets a volatile flag; later calls change nothing.
 */
package com.belmevia.sdk.lib.util;

/** Started with the background services after login. */
public class ServiceScheduler {
	private static final ServiceScheduler instance = new ServiceScheduler();

	private volatile boolean started = false;

	public static ServiceScheduler instance() {
		return instance;
	}

	public void start() {
		started = true;
	}
}
