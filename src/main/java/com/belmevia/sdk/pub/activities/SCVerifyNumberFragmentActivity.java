/*
 * Shows SCVerifyNumberFragment with the intent's extras as its arguments.
 */
package com.belmevia.sdk.pub.activities;

import android.app.Fragment;

import com.belmevia.sdk.pub.activities.core.SCBaseFragmentActivity;
import com.belmevia.sdk.pub.fragments.SCVerifyNumberFragment;

/**
 * Verifying the user's phone number: the SDK's screen, opened by SCStartControl. Its extra
 * sc_extra_layout is the fragment's argument.
 */
public class SCVerifyNumberFragmentActivity extends SCBaseFragmentActivity {

	@Override
	protected Fragment onCreateFragment() {
		Fragment fragment = new SCVerifyNumberFragment();
		fragment.setArguments(getIntent().getExtras());
		return fragment;
	}
}
