/*
 * Shows SCAddGroupFragment with the intent's extras as its arguments; an intent with no extras
 * gives null arguments.
 */
package com.belmevia.sdk.pub.activities;

import android.app.Fragment;

import com.belmevia.sdk.pub.activities.core.SCBaseFragmentActivity;
import com.belmevia.sdk.pub.fragments.SCAddGroupFragment;

/** Creating a group: the SDK's screen, opened by SCStartControl; the fragment gets the extras. */
public class SCAddGroupFragmentActivity extends SCBaseFragmentActivity {

	@Override
	protected Fragment onCreateFragment() {
		Fragment fragment = new SCAddGroupFragment();
		fragment.setArguments(getIntent().getExtras());
		return fragment;
	}
}
