/*
 * Supplies the dial pad's default layout, its view description and its controller. The base
 * fragment inflates the view, builds the controller, and runs it through resume, pause and
 * destroy.
 */
package com.belmevia.sdk.pub.fragments;

import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.dialpad.controller.IDialpadController;
import com.belmevia.sdk.pub.gui.dialpad.controller.SCDialpadController;

/** The dial pad screen (layout: the argument sc_extra_layout, else sc_dialpad). */
public class SCDialpadFragment extends SCBaseFragment<IDialpadController> {

	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_dialpad;
	}

	@Override
	protected SCViewDescription getViewDescription() {
		return C2CallSdk.vd().dialpad();
	}

	@Override
	protected IDialpadController onCreateController(View v, SCViewDescription vd) {
		// Receives the inflated root view, so the controller finds its child views inside that
		// view.
		return new SCDialpadController(v, vd);
	}
}
