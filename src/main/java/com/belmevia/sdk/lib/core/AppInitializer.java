/*
 * Registers lifecycle callbacks once per process: each activity is added to SCBaseActivity on
 * creation and removed on destruction, and the other callbacks do nothing.
 */
package com.belmevia.sdk.lib.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.belmevia.sdk.pub.activities.SCBaseActivity;

/**
 * One-time set-up against the Application: every activity of the app is tracked from its
 * creation to its destruction, so SCBaseActivity.closeAllActivities reaches them all.
 */
public class AppInitializer {
	private static boolean initialized = false;

	public static synchronized void init(Application application) {
		// The static flag, checked under the class lock, makes later calls from any thread return
		// without a second registration that would deliver every callback twice.
		if (initialized) return;
		initialized = true;
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				SCBaseActivity.track(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				SCBaseActivity.untrack(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}
}
