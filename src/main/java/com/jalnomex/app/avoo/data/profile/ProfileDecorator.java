package com.jalnomex.app.avoo.data.profile;

import com.belmevia.sdk.pub.gui.profile.decorator.SCProfileDecorator;

/** Shows the profile as the SDK does; ProfileFragment adds the credit label itself. */
public class ProfileDecorator extends SCProfileDecorator {
}
