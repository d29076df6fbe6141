/*
 * Starts a new thread for the task, treats a thrown exception as failure, and posts the matching
 * action to the main looper.
 */
package com.belmevia.sdk.lib.util.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Runs an ITask on its own thread, then its success or failure action on the main thread. */
public class BackgroundTask {
	private final ITask task;
	private Runnable onSuccess;
	private Runnable onFailure;

	public BackgroundTask(Context context, ITask task) {
		this.task = task;
	}

	public void setOnSuccess(Runnable onSuccess) {
		this.onSuccess = onSuccess;
	}

	public void setOnFailure(Runnable onFailure) {
		this.onFailure = onFailure;
	}

	/**
	 * Each call starts another thread, so calling twice runs the task twice; set the actions
	 * before calling.
	 */
	public void run() {
		new Thread() {
			@Override
			public void run() {
				boolean success = false;
				try {
					success = task.run();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// When no action is set for the outcome, nothing is posted.
				Runnable then = success ? onSuccess : onFailure;
				if (then != null) new Handler(Looper.getMainLooper()).post(then);
			}
		}.start();
	}
}
