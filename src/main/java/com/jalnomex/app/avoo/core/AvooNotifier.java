/*
 * Customizes the SDK's notifier in two ways: the intent behind message notifications, and a
 * separate notification for a running call. The two share the notifier's helpers post, displayName
 * and launchIntent.
 */
package com.jalnomex.app.avoo.core;

import android.content.Context;
import android.content.Intent;

import com.belmevia.sdk.pub.notifictaions.SCMessageNotification;
import com.belmevia.sdk.pub.notifictaions.SCNotifier;
import com.jalnomex.app.avoo.R;

/**
 * The app's notifier. A message's notification opens MainActivity, which opens the sender's chat
 * (or starts the call the message asks for); a running call has a notification of its own.
 */
public class AvooNotifier extends SCNotifier {

    @Override
    protected Intent onCreateMessageIntent(Context context, SCMessageNotification n) {
        // The activity is named by a string and resolved within this context's package.
        Intent intent = new Intent().setClassName(context, "com.jalnomex.app.avoo.ui.activities.MainActivity");
        // One extra carries the sender's user id. The other carries the action's enum name, or
        // null when the message has no action.
        intent.putExtra("avo_extra_nofification_message", n.userid);
        intent.putExtra("avo_extra_nofification_action", n.action == null ? null : n.action.name());
        // a running MainActivity gets it in onNewIntent
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * Shows that the call with userid runs, under the key "avo_call_notification". A tap opens
     * intent, or the app when it is null.
     */
    public void callNotification(Context context, String userid, Intent intent) {
        // The title is the display name for userid and the text is a fixed string resource. A null
        // intent falls back to the app's launch intent.
        post(context, "avo_call_notification", android.R.drawable.stat_sys_phone_call, displayName(userid),
                context.getString(R.string.avo_notification_call), intent != null ? intent : launchIntent(context));
    }
}
