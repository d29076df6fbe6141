/*
 * Binds the location-sharing screen to its layout, view description and controller. create stores
 * only the layout in the arguments; the base fragment reads it when it inflates the view.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.sharelocation.controller.IShareLocationController;
import com.belmevia.sdk.pub.gui.sharelocation.controller.SCShareLocationController;

/**
 * Share my location (layout: the argument sc_extra_layout, else sc_share_location); the chosen
 * location or place is the activity's result (extra fc_extra_data_controller_event).
 */
public class SCShareLocationFragment extends SCBaseFragment<IShareLocationController> {

	/**
	 * A layout of 0 makes the base fragment fall back to sc_share_location.
	 */
	public static SCShareLocationFragment create(int layout) {
		Bundle args = new Bundle();
		args.putInt("sc_extra_layout", layout);
		SCShareLocationFragment fragment = new SCShareLocationFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_share_location;
	}

	@Override
	protected SCViewDescription getViewDescription() {
		return C2CallSdk.vd().shareLocation();
	}

	@Override
	protected IShareLocationController onCreateController(View v, SCViewDescription vd) {
		// The controller takes only the view and the description; it reads no further arguments.
		return new SCShareLocationController(v, vd);
	}
}
