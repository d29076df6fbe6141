/*
 * Exercises C2CallSdk.init and the credential check behind getContext. An empty secret is refused
 * without changing the singleton. Valid credentials set the context and bring the service
 * connection up. Swapping in an app id other than the package name makes getContext throw.
 */
package com.belmevia.sdk.pub.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.belmevia.sdk.pub.affiliate.AffiliateCredentials;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class C2CallSdkTest {

    @Test
    public void initChecksCredentialsThenConnectsTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        C2CallSdk sdk = C2CallSdk.instance();
        // The SDK is a singleton that an earlier test may already have initialised, so the state
        // is captured before the refused init rather than assumed.
        String before = contextOrError(sdk);
        try {
            sdk.init(app, new AffiliateCredentials(app.getPackageName(), "aff", ""));
            fail("unfilled credentials accepted");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals("a rejected init changed the instance", before, contextOrError(sdk));

        AffiliateCredentials credentials = new AffiliateCredentials(app.getPackageName(), "aff", "secret");
        sdk.init(app, credentials);
        assertEquals(app, sdk.getContext());
        // The service connects asynchronously, so this polls up to 100 × 50 ms, which is 5 s.
        for (int i = 0; i < 100 && !ConnectionManager.instance().isConnected(); i++) Thread.sleep(50);
        assertTrue("service not connected", ConnectionManager.instance().isConnected());

        sdk.setAffiliateCredentials(new AffiliateCredentials("com.other.app", "aff", "secret"));
        try {
            sdk.getContext();
            fail("an app id other than the package name accepted");
        } catch (IllegalStateException expected) {
        } finally {
            // Restored in finally, so later tests in the same run see credentials that pass the
            // check.
            sdk.setAffiliateCredentials(credentials);
        }
    }

    /**
     * Maps the refusal to a fixed string, so the before and after states compare even when
     * getContext throws.
     */
    private static String contextOrError(C2CallSdk sdk) {
        try {
            return String.valueOf(sdk.getContext());
        } catch (IllegalStateException e) {
            return "refused";
        }
    }
}
