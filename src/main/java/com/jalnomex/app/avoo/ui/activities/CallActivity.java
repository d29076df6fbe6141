/*
 * Keeps an ongoing-call notification in step with this call screen's visibility. The notification
 * is removed whenever the screen resumes and posted again when it pauses while a call is still
 * running. Between onCreate and onDestroy the activity subscribes to SDK call events and records
 * whether the latest one carried a termination status, removing the notification at once if so.
 * showCallNotification either asks the app notifier to post the notification or cancels it by the
 * id the notifier returns for a fixed key.
 */
package com.jalnomex.app.avoo.ui.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.activities.SCCallbarFragmentActivity;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;
import com.belmevia.sdk.pub.eventbus.events.SCCallEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.jalnomex.app.avoo.core.AvooNotifier;

public class CallActivity extends SCCallbarFragmentActivity {

    /**
     * Overwritten by every call event, so a later non-terminating event sets it back to false.
     */
    private boolean _callTerminated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SCCoreFacade.instance().subscribe(this);
        Ln.d("avoo", "CallActivity.onEvent(SCCallEvent) - userid: %s", getUserid());
    }

    @Override
    protected void onDestroy() {
        SCCoreFacade.instance().unsubscribe(this);
        super.onDestroy();
    }

    @SCEventCallback(threadMode = SCThreadMode.MainThread)
    private void onEvent(SCCallEvent evt) {
        Ln.d("avoo", "CallActivity.onEvent(SCCallEvent) - evt: %s", evt);
        _callTerminated = evt.getStatus().isTerminationStatus();
        if (_callTerminated)
            showCallNotification(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showCallNotification(false);
    }

    @Override
    protected void onPause() {
        Ln.d("avoo", "CallActivity.onPause() - _callTerminated: %b, callRunning: %b", _callTerminated, SCCoreFacade.instance().isCallRunning());
        boolean callRunning = SCCoreFacade.instance().isCallRunning();
        // Posts only when no termination was seen and the facade still reports a running call. For
        // example, terminated=false with running=true posts the notification, and terminated=true
        // with running=true cancels it.
        showCallNotification(!_callTerminated && callRunning);
        super.onPause();
    }

    private void showCallNotification(boolean show) {
        Ln.d("avoo", "CallActivity.showCallNotification() - show: %b", show);

        // Assumes the SDK notifier is an AvooNotifier; any other notifier type makes this cast
        // throw.
        if (show) {
            ((AvooNotifier) C2CallSdk.notifier()).callNotification(C2CallSdk.context(),
                    getUserid(),
                    null);
        } else {
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancelling by the same key-derived id lets this remove the notification that
            // callNotification posted.
            mNotificationManager.cancel(C2CallSdk.notifier().getNotificationId("avo_call_notification"));

        }
    }
}
