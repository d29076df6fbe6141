/*
 * A volatile flag, so a value set on one thread is seen by the others.
 */
package com.belmevia.sdk.lib.core;

/** Holds whether the SDK is exiting; C2CallSdk sets it when it closes. */
public class ExitProvider {
	private volatile boolean exiting = false;

	public void setData(boolean exiting) {
		this.exiting = exiting;
	}
}
