/*
 * Plugs the voice recorder's layout, view description and controller into the base fragment;
 * create() packs the layout and the output path into the fragment's arguments, where the
 * controller's path is read from.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.audiorecord.controller.SCAudioRecordController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/** The voice recorder (layout: the argument sc_extra_layout, else sc_audio_record), recording to the argument's output path. */
public class SCAudioRecordFragment extends SCBaseFragment<SCAudioRecordController> {

	/**
	 * Use create() rather than the bare constructor: onCreateController reads the arguments
	 * without a null check, so a fragment without them throws.
	 */
	public static SCAudioRecordFragment create(int layout, String outputPath) {
		Bundle args = new Bundle();
		args.putInt("sc_extra_layout", layout);
		args.putString(SCAudioRecordController.EXTRA_OUTPUT_PATH, outputPath);
		SCAudioRecordFragment fragment = new SCAudioRecordFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_audio_record;
	}

	@Override
	protected SCViewDescription getViewDescription() {
		return C2CallSdk.vd().audioRecord();
	}

	@Override
	protected SCAudioRecordController onCreateController(View v, SCViewDescription vd) {
		// The output path is read under the controller's own key, the same key create() stores it
		// under.
		return new SCAudioRecordController(v, vd, getArguments().getString(SCAudioRecordController.EXTRA_OUTPUT_PATH));
	}
}
