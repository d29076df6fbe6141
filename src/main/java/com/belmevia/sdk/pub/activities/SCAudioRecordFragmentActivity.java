/*
 * Takes the output path and the layout from the intent and shows SCAudioRecordFragment with them.
 */
package com.belmevia.sdk.pub.activities;

import android.app.Fragment;

import com.belmevia.sdk.pub.activities.core.SCBaseFragmentActivity;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.fragments.SCAudioRecordFragment;
import com.belmevia.sdk.pub.gui.audiorecord.controller.SCAudioRecordController;
import com.belmevia.sdk.pub.util.MediaUtil;

import java.util.UUID;

/**
 * Records a voice message, started for a result: to the path of extra
 * sc_etxra_data_audio_record_output_path (else a new audio file), which the result returns.
 */
public class SCAudioRecordFragmentActivity extends SCBaseFragmentActivity {

	@Override
	protected Fragment onCreateFragment() {
		String path = getIntent().getStringExtra(SCAudioRecordController.EXTRA_OUTPUT_PATH);
		// Without the extra, the recording goes to a new file in the audio media folder, named
		// with a random UUID and the .3gp extension.
		if (path == null) path = MediaUtil.getMediaPath(SCDownloadType.Audio, UUID.randomUUID() + ".3gp", true);
		// A missing layout extra gives 0.
		return SCAudioRecordFragment.create(getIntent().getIntExtra("sc_extra_layout", 0), path);
	}
}
