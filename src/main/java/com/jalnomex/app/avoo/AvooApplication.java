/*
 * Configures the SDK once per process, in onCreate. It initializes the SDK with the app's
 * credentials, then installs the app's video screen, start control and notifier, and finally
 * subscribes the online-status handler.
 */
package com.jalnomex.app.avoo;

import android.app.Application;

import com.belmevia.sdk.pub.affiliate.AffiliateCredentials;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.video.NativeRtpVideoHandler;
import com.jalnomex.app.avoo.core.AvooNotifier;
import com.jalnomex.app.avoo.core.AvooStartControl;
import com.jalnomex.app.avoo.ui.activities.VideoCallActivity;
import com.jalnomex.app.avoo.ui.common.GlobalOnlineStatusHandler;

/**
 * Starts the SDK with the app's credentials (its app id is the package name) and hands it the
 * app's screens and notifications.
 */
public class AvooApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The affiliate id and secret come from string resources, and the package name serves as
        // the app id.
        C2CallSdk.instance().init(this, new AffiliateCredentials(getPackageName(),
                getString(R.string.avo_affiliate_id), getString(R.string.avo_affiliate_secret)));
        // after init, which registers the SDK's own video screen
        NativeRtpVideoHandler.setDefaultVideoCallActiviy(VideoCallActivity.class);
        // From here on, the SDK opens screens through AvooStartControl and shows notifications
        // through AvooNotifier.
        C2CallSdk.instance().setStartControl(new AvooStartControl());
        C2CallSdk.instance().setNotifier(new AvooNotifier());
        // Subscribed last, after the SDK has been initialized and configured.
        GlobalOnlineStatusHandler.instance().subscribe();
    }
}
