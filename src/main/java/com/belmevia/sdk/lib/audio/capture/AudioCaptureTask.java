/*
 * Marks a capture task as a Runnable without adding any members.
 */
package com.belmevia.sdk.lib.audio.capture;

public interface AudioCaptureTask extends Runnable {
}
