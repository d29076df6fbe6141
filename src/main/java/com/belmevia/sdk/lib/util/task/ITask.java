/*
 * One unit of work that BackgroundTask runs off the main thread; its result reports success.
 */
package com.belmevia.sdk.lib.util.task;

public interface ITask {
	/** @return true on success */
	boolean run();
}
