/*
 * run calls internalRun, and a finally block calls the callback even when internalRun throws. The
 * exception still propagates after the callback.
 */
package com.belmevia.sdk.lib.util;

/** Runs internalRun, then tells its callback, if it has one. */
public abstract class BaseRunnable implements Runnable {
	private final ActionCallback callback;

	public BaseRunnable(ActionCallback callback) {
		this.callback = callback;
	}

	protected abstract void internalRun();

	@Override
	public void run() {
		try {
			internalRun();
		} finally {
			if (callback != null) callback.onActionFinished();
		}
	}
}
