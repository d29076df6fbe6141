/*
 * Stand-in for the native RTP engine's event source (not loaded here): it keeps its listeners, and
 * with no engine no event ever reaches them.
 */
package com.belmevia.lib.android.nativertp.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NativeRtpEventHandler {
	private static final NativeRtpEventHandler instance = new NativeRtpEventHandler();
	private final List<Object> listeners = new CopyOnWriteArrayList<Object>();

	public static NativeRtpEventHandler instance() {
		return instance;
	}

	public void addListener(Object listener) {
		listeners.add(listener);
	}
}
