/*
 * Binds the phone number verification screen to its default layout, its view description and its
 * controller. The base fragment does the rest.
 */
package com.belmevia.sdk.pub.fragments;

import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.verifynumber.controller.SCVerifyNumberController;

/** Verifying the user's phone number (argument sc_extra_layout, default sc_verifynumber). */
public class SCVerifyNumberFragment extends SCBaseFragment<SCVerifyNumberController> {

	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_verifynumber;
	}

	@Override
	protected SCViewDescription getViewDescription() {
		return C2CallSdk.vd().verifyNumber();
	}

	@Override
	protected SCVerifyNumberController onCreateController(View v, SCViewDescription vd) {
		// The concrete controller type is the fragment's type parameter, so getController returns
		// it without a cast.
		return new SCVerifyNumberController(v, vd);
	}
}
