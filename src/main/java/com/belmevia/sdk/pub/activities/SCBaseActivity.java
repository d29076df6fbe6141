/*
 * Keeps a static, lock-guarded list of the activities passed to track, so that closeAllActivities
 * can finish them.
 */
package com.belmevia.sdk.pub.activities;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The SDK's base activity. */
public class SCBaseActivity extends Activity {
	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void track(Activity activity) {
		synchronized (activities) {
			activities.add(activity);
		}
	}

	public static void untrack(Activity activity) {
		synchronized (activities) {
			// Removes one occurrence, so an activity tracked twice stays listed after one untrack.
			activities.remove(activity);
		}
	}

	/** Finishes every activity of the app that is still open. */
	public static void closeAllActivities(Context context) {
		List<Activity> open;
		synchronized (activities) {
			// Finishing runs on a copy outside the lock, so track and untrack calls made meanwhile
			// neither wait nor change the list being walked.
			open = new ArrayList<Activity>(activities);
		}
		for (Activity activity : open) {
			if (!activity.isFinishing()) activity.finish();
		}
	}
}
