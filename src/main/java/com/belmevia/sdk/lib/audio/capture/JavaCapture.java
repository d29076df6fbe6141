/*
 * Captures audio in Java: reads 8 kHz mono 16-bit frames one codec frame at a time, encodes each
 * frame and sends it as an RTP packet. captureRaw reads the AudioRecord directly. captureProcessed
 * pulls frames from the processor instead and sends the processed buffer when the processor
 * reports that it processed the frame. Both loops run until isActive turns false or the read
 * reports end of stream.
 */
package com.belmevia.sdk.lib.audio.capture;

import com.actai.logger.SipLogger;
import com.actai.rtpv2.RTPSession;
import com.belmevia.enhance.EchoCancellation;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.audio.codecs.AudioCodec;
import com.belmevia.sdk.lib.util.storage.AudioBuffer;
import com.belmevia.sdk.pub.util.Out;

public class JavaCapture extends AudioCapture {
	private final AudioBuffer outputQueue = new AudioBuffer();
	private final AudioBuffer inputQueue = new AudioBuffer();
	
	public JavaCapture(RTPSession toSession, AudioCodec codec, Object... params) {
		super(toSession, 1);

		// Failing early here means the caller gets an exception instead of a capture object that
		// cannot record.
		if (!isInitialized()) {
			throw new IllegalStateException(
					"AudioRecord could not be initialized!");
		}

		// Extra params go to the codec; CaptureFactory passes the RTP session only for Speex.
		setCodec(codec.createCodec(params));
	}

	@Override
	public synchronized void captureProcessed() {
		try {
			SipLogger.debug("Capture using: " + getCodec().getClass().getSimpleName());			
			short[] data1 = new short[getCodec().getFrameSize()];
			short[] data1_proc = new short[getCodec().getFrameSize()];
			short[] data2_proc = new short[getCodec().getFrameSize()];
			byte[] encoded = new byte[getCodec().getEncodedSize()];		
	
			SipLogger.debug("Capture: Starting Audio Capture!");
			SipLogger.debug("Capture: Packet size (shorts): " + data1.length);
	
			log("start()");
			startRecording();
			Out<Boolean> hasProcessed = new Out<Boolean>();
			outputQueue.clear();
			inputQueue.clear();
			// Echo cancellation is set up again on every run, using the codec frame size.
			EchoCancellation.instance().init(getCodec().getFrameSize(), 800);
			while (isActive()) {
				int readLength = getProcessor().process(data1, data1_proc, data2_proc, hasProcessed);
				// A negative count from the processor ends capture; the finally block only logs,
				// and run() then closes.
				if(readLength < 0) {
					Ln.d("audio", "Capture - EOF");
					SipLogger.debug("Capture - EOF");
					return;
				}
				// While silenced, frames are still pulled from the processor but nothing is
				// encoded or sent.
				if(!isSilence()) {
					// A null hasProcessed counts as not processed, so the raw frame in data1 is
					// sent.
					short[] data = (hasProcessed.value != null && hasProcessed.value == true)? data1_proc : data1;
					int encodedSize = getCodec()
							.encode(data, encoded);
	
					getRtpSession().sendRTPPacket(encoded, encodedSize);
				}
			}


		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			log("stop()");
		}
	}

	@Override
	public synchronized void captureRaw() {
		try {
			SipLogger.debug("Capture using: " + getCodec().getClass().getSimpleName());
			short[] data = new short[getCodec().getFrameSize()];
			short[] _data = new short[getCodec().getFrameSize()];
			byte[] encoded = new byte[getCodec().getEncodedSize()];
	
			SipLogger.debug("Capture: Starting Audio Capture!");
			SipLogger.debug("Capture: Packet size (shorts): " + data.length);
	
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
			log("start()");
			startRecording();

			while (isActive()) {
				// Only a negative return ends the loop; any other count goes on to encoding.
				if(getRecord().read(data, 0, data.length) < 0) {
					SipLogger.debug("Capture - EOF");
					return;
				}
				if (!isSilence()) {
					// while globally muted, an all-zero buffer is sent instead
					short[] toSend = isGlobalSilence() ? _data : data;
					int encodedSize = getCodec()
							.encode(toSend, encoded);
	
					getRtpSession().sendRTPPacket(encoded, encodedSize);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			log(e.getMessage());
		} finally {
			log("stop()");
			// Stops the recorder as soon as the loop ends, before run()'s close() releases it.
			halt();
		}
	}

	private static void log(String s) {
		Ln.d("AudioCapture", s);
	}
}
