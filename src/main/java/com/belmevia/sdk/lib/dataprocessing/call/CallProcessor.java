/*
 * Lazily creates one CallProcessor under the class lock; it holds no state of its own.
 */
package com.belmevia.sdk.lib.dataprocessing.call;

/** Created once the service is connected: the calls from then on go through CallProcessManager. */
public class CallProcessor {
	private static CallProcessor instance;

	public static synchronized CallProcessor instance() {
		if (instance == null) instance = new CallProcessor();
		return instance;
	}
}
