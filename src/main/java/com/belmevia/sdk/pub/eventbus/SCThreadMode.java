package com.belmevia.sdk.pub.eventbus;

/** The thread an {@link SCEventCallback} runs on. */
public enum SCThreadMode {
	/** the thread that posts the event */
	PostThread,
	/** the main (UI) thread */
	MainThread
}
