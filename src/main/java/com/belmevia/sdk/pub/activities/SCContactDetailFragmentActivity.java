/*
 * Shows SCContactDetailFragment, passing the intent's extras on unchanged as its arguments.
 */
package com.belmevia.sdk.pub.activities;

import android.app.Fragment;

import com.belmevia.sdk.pub.activities.core.SCBaseFragmentActivity;
import com.belmevia.sdk.pub.fragments.SCContactDetailFragment;

/**
 * A contact's details: the SDK's screen, opened by SCStartControl. Its extras (sc_extra_userids,
 * sc_extra_user_type, sc_extra_layout) are the fragment's arguments.
 */
public class SCContactDetailFragmentActivity extends SCBaseFragmentActivity {

	@Override
	protected Fragment onCreateFragment() {
		Fragment fragment = new SCContactDetailFragment();
		fragment.setArguments(getIntent().getExtras());
		return fragment;
	}
}
