/*
 * Chooses the capture implementation for an RTP session. Native capture is used when the JNI audio
 * library is loaded, the newAudio preference (default true) is set and the native-audio debug flag
 * allows it; otherwise the Java path is used. Both paths map the session's payload type to a
 * codec. Only for Speex is the session passed as an extra codec parameter.
 */
package com.belmevia.sdk.lib.audio.capture;

import com.actai.rtpv2.RTPSession;
import com.actai.sip.audio.Capture;
import com.belmevia.lib.android.jni.AudioJNI;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.audio.codecs.AudioCodec;
import com.belmevia.sdk.lib.debug.DebugFlags;
import com.belmevia.sdk.lib.util.extra.PreferenceUtil;
import com.belmevia.sdk.pub.core.C2CallSdk;

public class CaptureFactory {

	public static Capture create(RTPSession toSession) {
		Capture capture = null;
		boolean newAudio = PreferenceUtil.getBoolean(C2CallSdk.instance().getContext(), C2CallSdk.instance().getContext().getString(R.string.key_newAudio), true);

		if (AudioJNI.isLoaded() && newAudio && DebugFlags.nativeAudioEnabled) {
			AudioCodec codec = AudioCodec.fromPayloadType(toSession.getPayloadType());
			// A codec not listed in either switch leaves capture null, and null is returned as it
			// is.
			switch (codec) {
			case Speex:
				capture = new NativeCapture(toSession, codec, toSession);
				break;

			case GSM610:
			case G723_1:
			case ULaw:
			case ALaw:
			case ILBC:
				capture = new NativeCapture(toSession, codec);
				break;
			}
		} else {
			capture = createJava(toSession);
		}
		return capture;
	}

	/**
	 * Also callable on its own to force the AudioRecord-based path; JavaCapture's constructor
	 * throws if the recorder failed to initialize.
	 */
	public static Capture createJava(RTPSession toSession) {
		JavaCapture capture = null;
		AudioCodec codec = AudioCodec.fromPayloadType(toSession.getPayloadType());
		switch (codec) {
		case Speex:
			capture = new JavaCapture(toSession, codec, toSession);
			break;

		case GSM610:
		case G723_1:
		case ULaw:
		case ALaw:
		case ILBC:
			capture = new JavaCapture(toSession, codec);
			break;
		}

		return capture;

	}
}
