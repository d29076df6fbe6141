/*
 * Adds nothing to the SDK profile controller: the constructor only passes the view and description
 * on, and all behaviour is the parent's.
 */
package com.jalnomex.app.avoo.data.profile;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.profile.controller.SCProfileController;

/** The app's profile screen: the SDK's, with the app's decorator (ProfileFragment sets it). */
public class ProfileController extends SCProfileController {

    public ProfileController(View view, SCViewDescription vd) {
        super(view, vd);
    }
}
