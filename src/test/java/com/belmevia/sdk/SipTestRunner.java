/*
 * A Robolectric runner whose sandbox loads gov.nist classes through the parent class loader, so
 * the SIP stack and the SDK code that casts its headers see a single class identity.
 */
package com.belmevia.sdk;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * For tests that run calls: JAIN-SIP's SipFactory (javax.*, never in Robolectric's sandbox) loads the
 * gov.nist stack outside it, so the SDK's casts to gov.nist headers need the same classes.
 */
public class SipTestRunner extends RobolectricTestRunner {
    public SipTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // the class too: Robolectric tells sandboxes apart by the classes not acquired, not the packages,
        // so without it a sandbox of another runner that acquires gov.nist would be taken
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("gov.nist.")
                .doNotAcquireClass("gov.nist.javax.sip.header.CallID").build();
    }
}
