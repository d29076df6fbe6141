/*
 * Lazy singleton. init creates the instance once, and repeating it does nothing. instance calls
 * init first, so it never returns null. Each set replaces the handler.
 */
package com.belmevia.sdk.lib.dataprocessing.call;

import com.belmevia.sdk.pub.call.incoming.IIncomingCallHandler;

/** Holds the app's handler for incoming calls, if it set one. */
public class IncomingCallProcessor {
	private static IncomingCallProcessor instance;

	private IIncomingCallHandler handler;

	public static synchronized void init() {
		if (instance == null) instance = new IncomingCallProcessor();
	}

	public static synchronized IncomingCallProcessor instance() {
		init();
		return instance;
	}

	public void setIncomingCallHandler(IIncomingCallHandler handler) {
		this.handler = handler;
	}
}
