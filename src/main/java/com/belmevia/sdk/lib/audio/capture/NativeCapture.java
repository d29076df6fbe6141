/*
 * Captures audio through the native JNI audio engine instead of an AudioRecord. run() takes a new
 * stream id and starts that native stream. It then reads, encodes and sends frames over RTP until
 * stopProcessing clears running. Every 20 frames it rechecks AEC aggression (forced, or on when
 * the speakerphone is on), and it reports AEC quality whenever it changes. In finally it always
 * tries to stop the stream and clear global silence, even after an exception.
 */
package com.belmevia.sdk.lib.audio.capture;

import android.content.Context;
import android.media.AudioManager;

import com.actai.logger.SipLogger;
import com.actai.rtpv2.RTPSession;
import com.actai.sip.audio.Capture;
import com.belmevia.lib.android.jni.AudioJNI;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.audio.codecs.AudioCodec;
import com.belmevia.sdk.lib.audio.codecs.AudioCodec2;
import com.belmevia.sdk.lib.dataprocessing.call.CallQualityReporter;
import com.belmevia.sdk.lib.debug.DebugFlags;
import com.belmevia.sdk.lib.util.extra.AudioRouting;
import com.belmevia.sdk.lib.util.extra.CpuInfo;
import com.belmevia.sdk.lib.util.extra.DeviceUtils;
import com.belmevia.sdk.lib.util.extra.PreferenceUtil;
import com.belmevia.sdk.pub.core.C2CallSdk;

public class NativeCapture extends Capture {

	/**
	 * Counter shared by all instances; each run() takes the next value, so the first stream gets
	 * id 1.
	 */
	static private long streamId = 0;
	/** This capture's own stream, the one its run() starts and stops. */
	private long id;

	private final AudioCodec2 codec;
	/**
	 * Volatile so that stopProcessing on another thread is seen by the read loop.
	 */
	private volatile boolean running = false;
	/**
	 * The first frame is always reported, because cnt 0 passes the 500-frame test.
	 */
	private int lastAecQuality = 1;

	@Override
	public void stopProcessing() {
		log("stopProcessing()");
		setRunning(false);
	}

	public NativeCapture(RTPSession toSession, AudioCodec codec,
			Object... params) {

		this.codec = codec.createCodec(params);
		setRtpSession(toSession);
	}

	@Override
	public void run() {

		SipLogger.debug("Capture (native) using: "
				+ codec.getClass().getSimpleName());

		try {
			setRunning(true);
			short[] data1 = new short[codec.getFrameSize()];
			short[] _data = new short[codec.getFrameSize()];

			byte[] encoded = new byte[codec.getEncodedSize()];

			// Both values are always evaluated with a plain &; recording is enabled only when the
			// preference and the debug flag are both true.
			boolean enableRecording = PreferenceUtil.getBoolean(
					C2CallSdk.instance().getContext(),
					C2CallSdk.instance().getContext()
							.getString(R.string.key_recordAudio), false)
					& DebugFlags.audioRecordingEnabled;

			log("[Set] enable audio recording: " + enableRecording);
			id = ++streamId;
			AudioJNI.instance().enableAudioRecording(
					enableRecording ? 1 : 0);
			AudioJNI.instance().start(id, false,
						false);

			Ln.x("fc_native", "AEC TYPE: %d, Cores: %d", CpuInfo.getAecType(),
					CpuInfo.getCoreCount());
			setGlobalSilence(false);
			int cnt = 0;
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
			
			AudioManager am = (AudioManager)C2CallSdk.instance().getContext().getSystemService(Context.AUDIO_SERVICE);
			boolean forceHighAggression = DeviceUtils.isHighAggressionAecRequired(C2CallSdk.instance().getContext());
			while (running) {
				AudioJNI.instance()
						.readShorts(data1, data1.length);

				// re-evaluate the AEC aggression every 20 frames
				if (cnt % 20 == 0) {
					boolean highAggression = forceHighAggression || am.isSpeakerphoneOn();
					AudioJNI.instance().setHighAggressionAec(highAggression);
				}

				updateAecQuality(cnt);

				short[] data = isGlobalSilence() ? _data : data1;

				int encodedSize = codec
						.encode(data, encoded);
				// A negative size is logged and that frame is dropped; the loop keeps running.
				if (encodedSize >= 0) {
					getRtpSession().sendRTPPacket(encoded, encodedSize);
				} else {
					Ln.e("fc_audio",
							"* * * * Error: NativeCapture - encoded returned: %d",
							encodedSize);
				}

				cnt++;
			}

		} finally {

			try {
				AudioJNI.instance().stop(id);
				setGlobalSilence(false);
			} catch (Exception e) {				
				e.printStackTrace();
			}

			// Cleared in finally so that running is false after an exception as well as after a
			// normal stop.
			running = false;
		}
		log("done.");
	}

	private void updateAecQuality(int cnt) {
		int aecQuality = AudioJNI.instance().getAecQuality();
		// Reports on any change, and every 500th frame even without one. For example, if quality
		// stays 2 from frame 1 to 499, nothing is reported until frame 500.
		if (aecQuality != lastAecQuality || cnt % 500 == 0) {
			if (!AudioRouting.isQualityReportSuppressed(C2CallSdk.instance().getContext())) {
				CallQualityReporter.instance().reportAecQuality(aecQuality, true);
			}
			Ln.d("fc_audio", "AudioQuality: %d", aecQuality);
		}
		// Stored on every call so the next frame compares against this reading.
		lastAecQuality = aecQuality;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	private void log(String s) {
		Ln.d("fc_audio", s);
	}

}
