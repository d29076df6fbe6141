/*
 * Plain public static switches, read and set directly: native audio starts on, recording off.
 */
package com.belmevia.sdk.lib.debug;

/**
 * Switches for paths under test: native capture (when its library is loaded) and recording the
 * native audio streams.
 */
public class DebugFlags {
	public static boolean nativeAudioEnabled = true;
	public static boolean audioRecordingEnabled = false;
}
