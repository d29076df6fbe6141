/*
 * Maps RTP payload types to codec constants and builds a frame codec for the two G.711 ones.
 */
package com.belmevia.sdk.lib.audio.codecs;

/**
 * The audio codecs by RTP payload type. Only G.711 (ULaw, ALaw) has an encoder here; the others were
 * native and are not offered (PreferenceUtil.getUsableCodecs()).
 */
public enum AudioCodec {
	Speex(97),
	GSM610(3),
	G723_1(4),
	G729b(18),
	ILBC(98),
	ULaw(0),
	ALaw(8),
	TelephoneEvent(101);

	private final int payloadType;

	AudioCodec(int payloadType) {
		this.payloadType = payloadType;
	}

	public int toInt() {
		return payloadType;
	}

	/**
	 * The codec with this payload type, or null.
	 */
	public static AudioCodec fromInt(int payloadType) {
		// Linear search over the constants; a type with no constant, such as 96, gives null.
		for (AudioCodec codec : values()) {
			if (codec.payloadType == payloadType)
				return codec;
		}
		return null;
	}

	public static AudioCodec fromPayloadType(int payloadType) {
		return fromInt(payloadType);
	}

	public static int[] toIntArray(AudioCodec[] codecs) {
		int[] result = new int[codecs.length];
		for (int i = 0; i < codecs.length; ++i)
			result[i] = codecs[i].toInt();
		return result;
	}

	public AudioCodec2 createCodec(Object... params) {
		// ULaw and ALaw share G711Codec, told apart by its flag; every other constant throws,
		// which AudioPlayer catches and treats as having no codec.
		switch (this) {
		case ULaw:
			return new G711Codec(false);
		case ALaw:
			return new G711Codec(true);
		default:
			throw new UnsupportedOperationException(this + " is not available");
		}
	}
}
