/*
 * Holds one application Context for the process in an eager singleton; init keeps the application
 * context rather than the one passed, so an activity given here is not retained.
 */
package com.belmevia.sdk.lib.util.extra;

import android.content.Context;

public class AppContextHolder {
	private static final AppContextHolder instance = new AppContextHolder();

	private Context context;

	public static AppContextHolder instance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}
}
