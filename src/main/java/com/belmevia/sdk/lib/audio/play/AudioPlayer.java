/*
 * Works in two halves that share the bounded frames queue. receivedRTPPacket decodes each packet
 * of its own session into a new sample array and offers it. run() takes arrays off the queue and
 * writes them to the track until stopProcessing() clears running. The codec is rebuilt only when
 * the payload type changes.
 */
package com.belmevia.sdk.lib.audio.play;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.actai.logger.SipLogger;
import com.actai.rtpv2.RTPSession;
import com.actai.rtpv2.RTPSessionListener;
import com.actai.sip.audio.Play;
import com.actai.sip.audio.PlayTestCall;
import com.belmevia.sdk.lib.audio.codecs.AudioCodec;
import com.belmevia.sdk.lib.audio.codecs.AudioCodec2;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Decodes the packets its RTP session receives and plays them through an AudioTrack (8 kHz mono)
 * on the thread that runs it. Packets of a codec that can't be decoded here are dropped, and so are
 * frames while more than a second is queued.
 */
public class AudioPlayer extends PlayTestCall implements RTPSessionListener {
	/**
	 * 50 frames of 160 samples at 8 kHz make one second; offer drops a frame when the queue is
	 * full instead of blocking the packet side.
	 */
	private final LinkedBlockingQueue<short[]> frames = new LinkedBlockingQueue<short[]>(50);
	private volatile boolean running = true;
	private AudioCodec2 codec;
	/**
	 * -1 matches no payload type, so the first packet always picks a codec.
	 */
	private int codecPayloadType = -1;

	public static Play create(RTPSession session) {
		AudioPlayer player = new AudioPlayer();
		player.setRtpSession(session);
		return player;
	}

	@Override
	public void setRtpSession(RTPSession session) {
		super.setRtpSession(session);
		if (session != null)
			session.addSessionListener(this);
	}

	@Override
	public void receivedRTPPacket(RTPSession session, int payloadType, byte[] payload) {
		if (session != getRtpSession())
			return;
		if (payloadType != codecPayloadType) {
			AudioCodec type = AudioCodec.fromPayloadType(payloadType);
			try {
				codec = type == null ? null : type.createCodec();
			} catch (UnsupportedOperationException e) {
				codec = null;
			}
			// The type is stored even when no codec was found, so later packets of that type are
			// dropped without another lookup.
			codecPayloadType = payloadType;
		}
		if (codec == null)
			return;
		echo(payload);
		// For G.711 the ratio is 160/160, so a 160-byte payload gives 160 samples.
		short[] pcm = new short[payload.length * codec.getFrameSize() / codec.getEncodedSize()];
		codec.decode(payload, payload.length, pcm);
		frames.offer(pcm);
	}

	@Override
	public void stopProcessing() {
		running = false;
	}

	@Override
	public void run() {
		// 3200 bytes are 1600 16-bit samples, 200 ms at 8 kHz; the larger of that and the platform
		// minimum is used.
		int bufferSize = Math.max(AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT), 3200);
		AudioTrack track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
		try {
			track.play();
			while (running) {
				// The timed poll lets the loop see running turn false within about 100 ms even
				// when no packets arrive.
				short[] pcm = frames.poll(100, TimeUnit.MILLISECONDS);
				// A frame taken while isSilence() holds is discarded, not kept for later.
				if (pcm != null && !isSilence())
					track.write(pcm, 0, pcm.length);
			}
		} catch (Exception e) {
			SipLogger.error("AudioPlayer", e);
		} finally {
			track.release();
		}
	}
}
