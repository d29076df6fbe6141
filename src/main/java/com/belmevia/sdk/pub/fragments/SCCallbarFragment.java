/*
 * Gives the call bar a controller bound to one call's id, so that every call bar made through
 * create reads the same argument it stores. The inherited base fragment inflates the layout,
 * builds the controller and then drives it through the fragment lifecycle.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.callbar.controller.SCCallbarController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/** The call bar screen (layout: the argument sc_extra_layout, else sc_callbar) of the call with sc_extra_data_id. */
public class SCCallbarFragment extends SCBaseFragment<SCCallbarController> {

	/**
	 * Stores both values in the argument bundle so they survive recreation of the fragment. A
	 * layout of 0 falls back to sc_callbar, because the base fragment treats 0 as unset.
	 */
	public static SCCallbarFragment create(int layout, String userid) {
		Bundle args = new Bundle();
		args.putInt("sc_extra_layout", layout);
		args.putString("sc_extra_data_id", userid);
		SCCallbarFragment fragment = new SCCallbarFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_callbar;
	}

	@Override
	protected SCViewDescription getViewDescription() {
		return C2CallSdk.vd().callbar();
	}

	@Override
	protected SCCallbarController onCreateController(View v, SCViewDescription vd) {
		// Reads the id back from the arguments that create set. A fragment built without create
		// has no arguments, and this line then throws.
		return new SCCallbarController(v, vd, getArguments().getString("sc_extra_data_id"));
	}
}
