/*
 * Shows SCShareLocationFragment built with the layout extra, which is 0 when absent.
 */
package com.belmevia.sdk.pub.activities;

import android.app.Fragment;

import com.belmevia.sdk.pub.activities.core.SCBaseFragmentActivity;
import com.belmevia.sdk.pub.fragments.SCShareLocationFragment;

/** Share my location, started for a result (extra sc_extra_layout: the layout). */
public class SCShareLocationFragmentActivity extends SCBaseFragmentActivity {

	@Override
	protected Fragment onCreateFragment() {
		return SCShareLocationFragment.create(getIntent().getIntExtra("sc_extra_layout", 0));
	}
}
