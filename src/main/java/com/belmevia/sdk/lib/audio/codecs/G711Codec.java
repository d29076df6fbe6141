/*
 * Converts 16-bit PCM to G.711 bytes and back, one byte per sample, so a 160-sample frame is 160
 * bytes. Encoding finds a segment with segment(), keeps four mantissa bits and XORs the result
 * with a sign-dependent mask; decoding reverses these steps.
 */
package com.belmevia.sdk.lib.audio.codecs;

/**
 * G.711 at 8 kHz, one byte a sample, 20 ms frames: µ-law (PCMU) or A-law (PCMA).
 */
public class G711Codec implements AudioCodec2 {
	private static final int FRAME_SIZE = 160;
	private static final int BIAS = 0x84;
	private static final int[] SEG_U_END = { 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF, 0x1FFF };
	private static final int[] SEG_A_END = { 0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF };

	private final boolean aLaw;

	public G711Codec(boolean aLaw) {
		this.aLaw = aLaw;
	}

	@Override
	public int getFrameSize() {
		return FRAME_SIZE;
	}

	@Override
	public int getEncodedSize() {
		return FRAME_SIZE;
	}

	@Override
	public int encode(short[] pcm, byte[] encoded) {
		// Only as many samples as both arrays hold are coded; the rest of the longer array is left
		// as it is.
		int n = Math.min(pcm.length, encoded.length);
		for (int i = 0; i < n; ++i)
			encoded[i] = aLaw ? linearToALaw(pcm[i]) : linearToULaw(pcm[i]);
		return n;
	}

	@Override
	public int decode(byte[] encoded, int length, short[] pcm) {
		int n = Math.min(length, pcm.length);
		for (int i = 0; i < n; ++i)
			pcm[i] = aLaw ? aLawToLinear(encoded[i]) : uLawToLinear(encoded[i]);
		return n;
	}

	private static int segment(int value, int[] ends) {
		for (int i = 0; i < ends.length; ++i) {
			if (value <= ends[i])
				return i;
		}
		return ends.length;
	}

	public static byte linearToULaw(short sample) {
		int value = sample >> 2;
		int mask = 0xFF;
		if (value < 0) {
			value = -value;
			mask = 0x7F;
		}
		// Clips at 8159, then adds a quarter of BIAS (33). Sample 0 gives value 33, segment 0 and
		// mantissa (33>>1)&0xF = 0, so the code is 0 ^ 0xFF = 0xFF. uLawToLinear turns 0xFF back
		// into 132 - 132 = 0.
		value = Math.min(value, 8159) + (BIAS >> 2);
		int seg = segment(value, SEG_U_END);
		// Past the last segment end, for example sample 32767 giving 8159 + 33 = 8192, the sample
		// clips to the largest code of its sign.
		if (seg >= 8)
			return (byte) (0x7F ^ mask);
		return (byte) (((seg << 4) | ((value >> (seg + 1)) & 0xF)) ^ mask);
	}

	public static short uLawToLinear(byte encoded) {
		int u = ~encoded & 0xFF;
		int t = (((u & 0x0F) << 3) + BIAS) << ((u & 0x70) >> 4);
		return (short) ((u & 0x80) != 0 ? BIAS - t : t - BIAS);
	}

	public static byte linearToALaw(short sample) {
		int value = sample >> 3;
		int mask = 0xD5;
		if (value < 0) {
			mask = 0x55;
			// Negative magnitudes are reduced by one, so sample -1 encodes to 0x55 and sample 0 to
			// 0xD5, codes that differ only in the sign bit.
			value = -value - 1;
		}
		int seg = segment(value, SEG_A_END);
		if (seg >= 8)
			return (byte) (0x7F ^ mask);
		int aval = (seg << 4) | ((seg < 2 ? value >> 1 : value >> seg) & 0xF);
		return (byte) (aval ^ mask);
	}

	public static short aLawToLinear(byte encoded) {
		int a = (encoded & 0xFF) ^ 0x55;
		int t = (a & 0x0F) << 4;
		int seg = (a & 0x70) >> 4;
		// Segment 0 adds half a step, so 0xD5 decodes to +8 rather than 0, and 0x55 decodes to -8.
		if (seg == 0)
			t += 8;
		else
			t = (t + 0x108) << (seg - 1);
		return (short) ((a & 0x80) != 0 ? t : -t);
	}
}
