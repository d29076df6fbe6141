/*
 * Supplies the base fragment with the select-contacts layout and view description, and builds the
 * controller that creates a group from the chosen friends.
 */
package com.belmevia.sdk.pub.fragments;

import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.addgroup.controller.SCAddGroupController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Creating a group from chosen friends (arguments sc_extra_layout, else sc_select_contacts, and
 * sc_extra_sel_key_friends, the selection the members are chosen in).
 */
public class SCAddGroupFragment extends SCBaseFragment<SCAddGroupController> {

	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_select_contacts;
	}

	@Override
	protected SCViewDescription getViewDescription() {
		return C2CallSdk.vd().selectContacts();
	}

	@Override
	protected SCAddGroupController onCreateController(View v, SCViewDescription vd) {
		String key = getArguments() == null ? null : getArguments().getString("sc_extra_sel_key_friends");
		// Without arguments, or without that key, the controller gets "sc_addgroup" as its
		// selection key.
		return new SCAddGroupController(v, vd, key != null ? key : "sc_addgroup");
	}
}
