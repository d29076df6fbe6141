/*
 * Callback given the activity and the group id when a group call starts.
 */
package com.belmevia.sdk.pub.core;

import android.app.Activity;

public interface IGroupCallStartHandler {
	void onGroupCallStarted(Activity activity, String groupId);
}
