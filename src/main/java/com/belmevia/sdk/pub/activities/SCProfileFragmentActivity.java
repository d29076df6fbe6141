package com.belmevia.sdk.pub.activities;

import android.app.Fragment;

import com.belmevia.sdk.pub.activities.core.SCBaseFragmentActivity;
import com.belmevia.sdk.pub.fragments.SCProfileFragment;

/**
 * The user's profile (extra sc_extra_layout): the SDK's screen, opened by SCStartControl; the
 * extras are the fragment's arguments.
 */
public class SCProfileFragmentActivity extends SCBaseFragmentActivity {

	@Override
	protected Fragment onCreateFragment() {
		Fragment fragment = new SCProfileFragment();
		fragment.setArguments(getIntent().getExtras());
		return fragment;
	}
}
