/*
 * Registration screen on top of the SDK's register fragment. create puts the registration data and
 * the layout id into the arguments, and onCreateController supplies the app's RegisterController
 * for the view.
 */
package com.jalnomex.app.avoo.ui.fragments;

import android.os.Bundle;
import android.view.View;

import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.fragments.SCRegisterFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.register.controller.IRegisterController;
import com.jalnomex.app.avoo.data.register.RegisterController;

public class RegisterFragment extends SCRegisterFragment {
    /**
     * Public no-argument constructor, which Android needs to recreate the fragment; any state must
     * go in through create and its arguments.
     */
    public RegisterFragment() {
        super();
    }

    public static RegisterFragment create(SCRegistrationData data, int layout) {
        Bundle args = new Bundle();
        args.putParcelable("sc_extra_data_registration", data);
        args.putInt("sc_extra_layout", layout);
        RegisterFragment f = new RegisterFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    protected IRegisterController onCreateController(View v, SCViewDescription vd) {
        RegisterController controller = new RegisterController(v, vd);
        return controller;
    }
}
