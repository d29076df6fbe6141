/*
 * Shows SCProfileFragment, giving it the intent's extras unchanged as its arguments.
 */
package com.belmevia.sdk.pub.activities;

import android.app.Fragment;

import com.belmevia.sdk.pub.activities.core.SCBaseFragmentActivity;
import com.belmevia.sdk.pub.fragments.SCProfileFragment;

/**
 * The user's profile: the SDK's screen, opened by SCStartControl. Its extra sc_extra_layout is the
 * fragment's argument.
 */
public class SCProfileFragmentActivity extends SCBaseFragmentActivity {

	@Override
	protected Fragment onCreateFragment() {
		Fragment fragment = new SCProfileFragment();
		fragment.setArguments(getIntent().getExtras());
		return fragment;
	}
}
