/*
 * Shows SCBoardFragment, passing the intent's extras on unchanged as its arguments.
 */
package com.belmevia.sdk.pub.activities;

import android.app.Fragment;

import com.belmevia.sdk.pub.activities.core.SCBaseFragmentActivity;
import com.belmevia.sdk.pub.fragments.SCBoardFragment;

/** A conversation (the board of one user): the SDK's screen, opened by SCStartControl. */
public class SCBoardFragmentActivity extends SCBaseFragmentActivity {

	/** The board of the extras' sc_extra_userid, in the layout sc_extra_layout. */
	@Override
	protected Fragment onCreateFragment() {
		SCBoardFragment fragment = new SCBoardFragment();
		// The arguments are set before the fragment is committed, so it can read them when it is
		// created.
		fragment.setArguments(getIntent().getExtras());
		return fragment;
	}
}
