/*
 * Three calls: onCreate starts loading, restart reloads, and onDestroy stops.
 */
package com.belmevia.sdk.pub.gui.core.loaderhandler;

/** Loads a list's rows and keeps them current. */
public interface ILoaderHandler {
	void onCreate();
	void onDestroy();
	/** Loads the rows again, e.g. with a new filter. */
	void restart();
}
