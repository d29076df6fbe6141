/*
 * Stand-in for the SIP stack's mixer control (not served): the Java audio path has no mixer, so the
 * level is only kept.
 */
package com.actai.lib.mixer;

public class AudioControl {
	private float minLevel;

	public void setMinLevel(float minLevel) {
		this.minLevel = minLevel;
	}
}
