/*
 * Wraps the SCRegistrationData in a SingleDataEvent. LoginActivity subscribes to this type and
 * opens the main screen when it arrives.
 */
package com.jalnomex.app.avoo.events;

import com.belmevia.sdk.pub.common.SCRegistrationData;

public class RegisterSuccessEvent extends SingleDataEvent<SCRegistrationData> {

    /**
     * Constructor
     */
    public RegisterSuccessEvent(SCRegistrationData data) {
        super(data);
    }
}
