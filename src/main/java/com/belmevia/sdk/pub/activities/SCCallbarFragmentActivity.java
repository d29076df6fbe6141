/*
 * Shows SCCallbarFragment for the callee id and the layout taken from the intent.
 */
package com.belmevia.sdk.pub.activities;

import android.app.Fragment;

import com.belmevia.sdk.pub.activities.core.SCBaseFragmentActivity;
import com.belmevia.sdk.pub.fragments.SCCallbarFragment;

/**
 * The call bar of a running call: the SDK's screen, opened by SCStartControl with the callee (a user,
 * a group or a number) as extra sc_extra_data_id and the layout as sc_extra_layout.
 */
public class SCCallbarFragmentActivity extends SCBaseFragmentActivity {

	@Override
	protected Fragment onCreateFragment() {
		// A missing layout extra gives 0, and a missing id gives null.
		return SCCallbarFragment.create(getIntent().getIntExtra("sc_extra_layout", 0), getUserid());
	}

	/** Whom the call is with. */
	public String getUserid() {
		return getIntent().getStringExtra("sc_extra_data_id");
	}
}
