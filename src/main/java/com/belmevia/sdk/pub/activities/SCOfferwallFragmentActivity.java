/*
 * Shows a plain layout instead of a fragment.
 */
package com.belmevia.sdk.pub.activities;

import android.os.Bundle;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.activities.core.SCBaseFragmentActivity;

/**
 * The offerwall: the SDK's screen, opened by SCStartControl (extra sc_extra_layout, default
 * sc_offerwall). The ad service behind it is not available here, which the screen says.
 */
public class SCOfferwallFragmentActivity extends SCBaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base onCreate adds no fragment here, because onCreateFragment keeps its default
		// null, so the content comes only from setContentView.
		super.onCreate(savedInstanceState);
		int layout = getIntent().getIntExtra("sc_extra_layout", 0);
		// A missing or 0 layout extra falls back to sc_offerwall.
		setContentView(layout != 0 ? layout : R.layout.sc_offerwall);
	}
}
