/*
 * Maps quarter-turn counts onto four clockwise rotations.
 */
package com.belmevia.sdk.pub.common;

/** A clockwise rotation of a video frame in steps of 90 degrees. */
public enum SCRotation {
	None,
	Rotate90,
	Rotate180,
	Rotate270;

	/** The rotation of that many quarter turns (a frame's orientation, as GlRenderer passes it). */
	public static SCRotation create(int quarterTurns) {
		// Negative counts wrap too: -1 gives Rotate270 and 5 gives Rotate90.
		return values()[((quarterTurns % 4) + 4) % 4];
	}
}
