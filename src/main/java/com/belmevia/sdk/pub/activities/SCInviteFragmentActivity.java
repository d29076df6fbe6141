/*
 * Shows SCInviteFragment and hands it the intent's extras as its arguments.
 */
package com.belmevia.sdk.pub.activities;

import android.app.Fragment;

import com.belmevia.sdk.pub.activities.core.SCBaseFragmentActivity;
import com.belmevia.sdk.pub.fragments.SCInviteFragment;

/** Inviting friends: the SDK's screen, opened by SCStartControl; the fragment gets the extras. */
public class SCInviteFragmentActivity extends SCBaseFragmentActivity {

	@Override
	protected Fragment onCreateFragment() {
		Fragment fragment = new SCInviteFragment();
		fragment.setArguments(getIntent().getExtras());
		return fragment;
	}
}
