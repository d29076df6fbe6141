/*
 * Base for capture tasks that record PCM through an AudioRecord and leave the per-frame loop to a
 * subclass. The constructor sizes the buffer from the platform minimum times a factor and then
 * builds the recorder. run() calls captureProcessed when a processor is set and captureRaw
 * otherwise, and it closes the capture in finally whatever happens. Start and stop go to the
 * processor instead of the recorder when one is present.
 */
package com.belmevia.sdk.lib.audio.capture;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.actai.logger.SipLogger;
import com.actai.rtpv2.RTPSession;
import com.actai.sip.audio.Capture;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.audio.AudioProcessor;
import com.belmevia.sdk.lib.audio.codecs.AudioCodec2;

public abstract class AudioCapture extends Capture implements AudioCaptureTask {
	/**
	 * One lock for all instances: initRecord and run both hold it, so building a new recorder
	 * waits while any capture loop is running.
	 */
	private static Object lock = new Object();
	/**
	 * Starts true; the subclass loops poll it and exit once stopProcessing clears it.
	 */
	private boolean active = true;
	private int bufferSize;
	private AudioCodec2 codec;
	private AudioRecord recorder;
	private int channels;
	private int audioFormat;
	private int sampleRate;
	private int channelConfig;
	private AudioProcessor processor;
	

	public AudioCapture(RTPSession toSession, int channels, int sampleRate, int channelConfig, int audioFormat, int bufferSizeFactor) {
		setRtpSession(toSession);		
		this.channels = channels;
		this.sampleRate = sampleRate;
		this.channelConfig = channelConfig;
		this.audioFormat = audioFormat;
		setBufferSize(bufferSizeFactor);
		initRecord();
	}
	
	public AudioCapture(RTPSession toSession, int bufferSizeFactor) {
		this(toSession, 1, 
				8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, 
				AudioFormat.ENCODING_PCM_16BIT, bufferSizeFactor);
	}
	
	private  void setBufferSize(int bufferSizeFactor) {
		// A factor below 1 is rejected. For example, a platform minimum of 640 bytes with a factor
		// of 2 gives a 1280-byte buffer.
		if(bufferSizeFactor < 1) throw new IllegalArgumentException();
		int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
		bufferSize = minBufferSize * bufferSizeFactor;
	}

	private  void initRecord() {
			synchronized (lock) {
			// A failure here is only printed, so recorder stays null and the constructor still
			// returns.
			try {
				Ln.d("AudioCapture", "initRecord()");
				recorder = new AudioRecord(
						getChannels(),
						getSampleRate(),
						getChannelConfig(),
						getAudioFormat(),
						getBufferSize());
				
				// Clears any mute left over from an earlier call, so the new recorder starts
				// unmuted.
				Capture.setGlobalSilence(false);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
		
	public  void stopRecording() {
		// The null check lets this run again after release() has already dropped the recorder.
		if(recorder != null && isInitialized()) {
			Ln.d("AudioCapture", "stopRecording()");
			recorder.stop();
		}
	}
	
	public  void startRecording() {
		Ln.d("AudioCapture", "startReording()");
		// A processor takes the recorder's place; when one is set, the recorder itself is not
		// started here.
		if(processor != null) {
			processor.start();
		}else{
			recorder.startRecording();
		}
	}
	
	public void halt() {
		if(processor != null) {
			processor.stop();
		}else{
			stopRecording();
		}
	}

	public  void release() {
		if(recorder != null) {
			Ln.d("AudioCapture", "release()");
			recorder.release();
			recorder = null;
		}
	}
	
	
	/**
	 * Halt comes before release so the recorder is stopped before its native resources are freed.
	 */
	public  void close() {
		Ln.d("AudioCapture", "close()");		
		halt();
		release();
	}	
	
	public  boolean isInitialized() {
		// True only when the AudioRecord constructor completed its setup.
		return recorder.getState() == AudioRecord.STATE_INITIALIZED;
	}
	
	public  boolean isActive() {
		return active;
	}

	public  void setActive(boolean active) {
		Ln.d("AudioCapture", "Set active: %b", active);
		this.active = active;
	}	
	
	public  AudioRecord getRecord() {
		return recorder;
	}
	
	public  int getChannels() {
		return channels;
	}

	public  int getBufferSize() {
		return bufferSize;
	}

	public  int getSampleRate() {
		return sampleRate;
	}

	public  int getChannelConfig() {
		return channelConfig;
	}

	public  int getAudioFormat() {
		return audioFormat;
	}

	
	@Override
	public void stopProcessing() {
		SipLogger.debug("Capture: StopProcessing...");
		setActive(false);
	}

	@Override
	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}
	
	public abstract void captureRaw();
	public abstract void captureProcessed();

	public void setCodec(AudioCodec2 codec) {
		this.codec = codec;
	}

	public AudioCodec2 getCodec() {
		return codec;
	}

	public AudioProcessor getProcessor() {
		return processor;
	}
	
	@Override
	public void run() {
		// Holding the shared lock for the whole loop makes a second capture's run wait until this
		// one has closed.
		synchronized (lock) {
			try {
				Thread.currentThread().setName("CaptureThread");
				Ln.d("AudioCapture", "start capture()");
	
				if(processor != null) {
					captureProcessed();
				}else {
					captureRaw();
				}
	
			} catch (Exception e) {
				SipLogger.error("Capture", e);
			} finally{
				Ln.d("AudioCapture", "finish capture()");
				close();
				SipLogger.debug("Capture: ...done!");
	
			}
		}
	}

}
