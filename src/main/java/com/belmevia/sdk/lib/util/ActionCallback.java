/*
 * Single no-argument method, called even when the work threw.
 */
package com.belmevia.sdk.lib.util;

/** Told when a BaseRunnable has run. */
public interface ActionCallback {
	void onActionFinished();
}
