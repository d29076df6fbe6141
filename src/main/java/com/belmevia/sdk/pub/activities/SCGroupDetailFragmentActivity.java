/*
 * Shows SCGroupDetailFragment with the intent's extras as its arguments, null when there are none.
 */
package com.belmevia.sdk.pub.activities;

import android.app.Fragment;

import com.belmevia.sdk.pub.activities.core.SCBaseFragmentActivity;
import com.belmevia.sdk.pub.fragments.SCGroupDetailFragment;

/**
 * A group's details: the SDK's screen, opened by SCStartControl. Its extras (sc_extra_userid: the
 * group, sc_extra_layout) are the fragment's arguments.
 */
public class SCGroupDetailFragmentActivity extends SCBaseFragmentActivity {

	@Override
	protected Fragment onCreateFragment() {
		Fragment fragment = new SCGroupDetailFragment();
		fragment.setArguments(getIntent().getExtras());
		return fragment;
	}
}
