/*
 * Keeps the context given at construction in a final field and does nothing else with it.
 */
package com.belmevia.sdk.pub.broadcast;

import android.content.Context;

/** Created at init; keeps the application context for the proximity sensor during calls. */
public class ProximityHandler {
	private final Context context;

	public ProximityHandler(Context context) {
		this.context = context;
	}
}
