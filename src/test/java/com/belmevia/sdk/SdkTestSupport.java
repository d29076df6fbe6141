package com.belmevia.sdk;

import android.app.Application;

import com.belmevia.sdk.pub.affiliate.AffiliateCredentials;
import com.belmevia.sdk.pub.core.C2CallSdk;

import org.robolectric.RuntimeEnvironment;

/** Starts the SDK as the app does, once for all tests of a run. */
public final class SdkTestSupport {
    private SdkTestSupport() {
    }

    public static void initSdk() {
        try {
            C2CallSdk.context();
        } catch (IllegalStateException notYet) {
            Application app = RuntimeEnvironment.getApplication();
            C2CallSdk.instance().init(app, new AffiliateCredentials(app.getPackageName(), "aff", "secret"));
        }
    }
}
