/*
 * Kept in DialManager, set by CallTypeController, and read by DialpadController for every call.
 */
package com.jalnomex.app.avoo.data.common;

/** How a phone number is dialled: over the internet, by a callback from the backend, or through a local access number. */
public enum DialMode {
	Wifi,
	Callback,
	AccessNumber
}
