/*
 * Records audio from the microphone into the file at outputPath, driven by a record toggle and a
 * send button. Checking the toggle starts a MediaRecorder and a timer that updates the elapsed
 * time once per second. Unchecking the toggle, pressing send, or destroying the controller stops
 * the timer and releases the recorder. Send returns the path as the activity's result and closes
 * the screen. recorder is null whenever nothing is recording, and every stop path checks for that.
 */
package com.belmevia.sdk.pub.gui.audiorecord.controller;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.backward.audio.MediaRecorderReflect;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * Records a voice message (AMR in 3GP, from the microphone) to its output path; send ends the
 * screen with RESULT_OK and the path as extra sc_etxra_data_audio_record_output_path.
 */
public class SCAudioRecordController extends SCBaseController<SCAudioRecordViewHolder> {
	/**
	 * The extra under which the caller reads back the path of the recording.
	 */
	public static final String EXTRA_OUTPUT_PATH = "sc_etxra_data_audio_record_output_path";

	private final String outputPath;
	private MediaRecorder recorder;
	/**
	 * An elapsedRealtime timestamp, so the shown time is not affected by changes to the wall
	 * clock.
	 */
	private long startedAt;
	private final Runnable showTime = new Runnable() {
		@Override
		public void run() {
			// Divides by 1000 to get whole seconds; for example, 75,400 ms elapsed becomes 75,
			// which formatElapsedTime shows as 01:15.
			setText(getViewHolder().getItemTextTime(), DateUtils.formatElapsedTime((SystemClock.elapsedRealtime() - startedAt) / 1000));
			// Re-posts itself every second until stopRecording removes it from the handler.
			getHandler().postDelayed(this, 1000);
		}
	};

	public SCAudioRecordController(View view, SCViewDescription viewDescription, String outputPath) {
		super(view, viewDescription);
		this.outputPath = outputPath;
	}

	@Override
	protected SCAudioRecordViewHolder onCreateViewHolder(View view, SCViewDescription vd) {
		return new SCAudioRecordViewHolder(view, vd);
	}

	@Override
	protected void onBindViewHolder(SCAudioRecordViewHolder vh) {
		bindCheckChangedListener(vh.getItemButtonRecord(), new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean record) {
				if (record) startRecording();
				else stopRecording();
			}
		});
		bindClickListener(vh.getItemButtonSend(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops first, so the file is finalized before the path is handed back.
				stopRecording();
				getContext().setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_OUTPUT_PATH, outputPath));
				finish();
			}
		});
	}

	private void startRecording() {
		try {
			// Configuration follows MediaRecorder's required order: source, format, encoder and
			// output file, then prepare, then start.
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			MediaRecorderReflect.setAudioSamplingRate(recorder, 8000);
			recorder.setOutputFile(outputPath);
			recorder.prepare();
			recorder.start();
			startedAt = SystemClock.elapsedRealtime();
			// Runs the timer once right away, showing 00:00, and that run schedules the following
			// updates.
			showTime.run();
		} catch (Exception e) {
			Ln.w("fc_tmp", "SCAudioRecordController.startRecording() - %s", e);
			// Nulls the recorder so that a later stop does nothing. It then unchecks the toggle,
			// showing that recording did not start.
			recorder = null;
			setChecked(getViewHolder().getItemButtonRecord(), false);
			Toast.makeText(getContext(), R.string.sc_msg_unknown_error, Toast.LENGTH_SHORT).show();
		}
	}

	private void stopRecording() {
		// Removes the timer first, even when nothing is recording, so no update is left pending.
		getHandler().removeCallbacks(showTime);
		if (recorder == null) return;
		try {
			// MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
			// example when stop follows start at once. The exception is logged, and release still
			// runs.
			recorder.stop();
		} catch (RuntimeException e) {
			Ln.w("fc_tmp", "SCAudioRecordController.stopRecording() - %s", e);
		}
		recorder.release();
		recorder = null;
		// Send is enabled only after a recording has stopped, when the view holder has a send
		// view.
		if (getViewHolder().getItemButtonSend() != null) getViewHolder().getItemButtonSend().setEnabled(true);
	}

	@Override
	public synchronized void onDestroy() {
		// Stops the recording and the timer when the screen goes away, so the microphone and the
		// file are released.
		stopRecording();
		super.onDestroy();
	}
}
