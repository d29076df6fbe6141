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
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("gov.nist.").build();
    }
}
