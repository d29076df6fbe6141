/*
 * Singleton whose setters each overwrite one field. The call fields are volatile, so a write on
 * one thread is seen by reads on others. init just keeps the given context.
 */
package com.belmevia.sdk.lib.globalcallpane;

import android.content.Context;

/** What the call pane shows of the current call: the other party, the callee and the start time. */
public class GlobalCallPaneManager {
	private static final GlobalCallPaneManager instance = new GlobalCallPaneManager();

	private Context context;
	private volatile String userId;
	private volatile String to;
	private volatile long time;

	public static GlobalCallPaneManager instance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
