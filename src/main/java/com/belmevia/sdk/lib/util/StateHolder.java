/*
 * Singleton with a volatile enabled flag, true from creation, which setEnabled overwrites.
 */
package com.belmevia.sdk.lib.util;

/** Whether the SDK is enabled; switched off when it closes. */
public class StateHolder {
	private static final StateHolder instance = new StateHolder();

	private volatile boolean enabled = true;

	public static StateHolder instance() {
		return instance;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
