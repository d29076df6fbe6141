/*
 * Converts between quarter-turn counts and degrees in both directions.
 */
package com.belmevia.sdk.lib.util.extra;

public class RotationUtils {

	/**
	 * Turns a quarter-turn count, such as Surface.ROTATION_90 (1), into degrees: 0..3 give 0, 90,
	 * 180 and 270.
	 */
	public static int rotationToDegrees(int rotation) {
		// Masking with 3 wraps any count, so 5 gives 90.
		return (rotation & 3) * 90;
	}

	/**
	 * Turns degrees into a quarter-turn count 0..3, e.g. 270 gives 3, 450 gives 1 and -90 gives 3.
	 */
	public static int degreesToRotation(int degrees) {
		// Angles between quarters round down: 100 gives 1.
		return ((degrees % 360 + 360) % 360) / 90;
	}
}
