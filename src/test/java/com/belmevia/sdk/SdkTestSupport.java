/*
 * Test helpers shared by the SDK's Robolectric tests: initSdk brings the SDK up through its public
 * init, and waitFor polls a condition while draining the main looper so posted work can run
 * between checks.
 */
package com.belmevia.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.belmevia.sdk.pub.affiliate.AffiliateCredentials;
import com.belmevia.sdk.pub.core.C2CallSdk;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Starts the SDK as the app does, once for all tests of a run. */
public final class SdkTestSupport {
    private SdkTestSupport() {
    }

    public static void initSdk() {
        try {
            // Used only as a probe: an IllegalStateException here is taken to mean init has not
            // run, and any other outcome leaves the SDK as it is.
            C2CallSdk.context();
        } catch (IllegalStateException notYet) {
            Application app = RuntimeEnvironment.getApplication();
            C2CallSdk.instance().init(app, new AffiliateCredentials(app.getPackageName(), "aff", "secret"));
        }
    }

    /** Runs the main looper until the condition holds, for at most 10 s; whether it came to hold. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // 200 rounds with a 50 ms sleep give the 10 s limit, and idling before each check lets
        // main-thread callbacks land first.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return true;
            Thread.sleep(50);
        }
        return false;
    }
}
