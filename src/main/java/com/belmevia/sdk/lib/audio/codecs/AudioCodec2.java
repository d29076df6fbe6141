/*
 * Lets a player decode any payload without knowing its codec, sizing its sample buffer from the
 * ratio of getFrameSize() to getEncodedSize().
 */
package com.belmevia.sdk.lib.audio.codecs;

/**
 * A frame codec: getFrameSize() samples of 16-bit PCM to at most getEncodedSize() bytes and back.
 */
public interface AudioCodec2 {
	int getFrameSize();

	int getEncodedSize();

	/**
	 * Returns the encoded length, or a negative value on error.
	 */
	int encode(short[] pcm, byte[] encoded);

	/**
	 * Returns the number of samples written to pcm.
	 */
	int decode(byte[] encoded, int length, short[] pcm);
}
