package com.belmevia.sdk.pub.activities;

import android.app.Fragment;

import com.belmevia.sdk.pub.activities.core.SCBaseFragmentActivity;
import com.belmevia.sdk.pub.fragments.SCVerifyNumberFragment;

/**
 * Verifying the user's phone number (extra sc_extra_layout): the SDK's screen, opened by SCStartControl; the
 * extras are the fragment's arguments.
 */
public class SCVerifyNumberFragmentActivity extends SCBaseFragmentActivity {

	@Override
	protected Fragment onCreateFragment() {
		Fragment fragment = new SCVerifyNumberFragment();
		fragment.setArguments(getIntent().getExtras());
		return fragment;
	}
}
