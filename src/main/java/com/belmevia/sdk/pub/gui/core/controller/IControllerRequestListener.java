/*
 * Implemented by whoever handles a controller's events instead of the default activity handling.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;

/** Receives the events a controller fires. */
public interface IControllerRequestListener {
	void onControllerEvent(SCBaseControllerEvent event);
}
