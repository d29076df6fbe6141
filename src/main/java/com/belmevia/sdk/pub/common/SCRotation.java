package com.belmevia.sdk.pub.common;

/** A clockwise rotation of a video frame in steps of 90 degrees. */
public enum SCRotation {
	None(0),
	Rotate90(90),
	Rotate180(180),
	Rotate270(270);

	private final int degrees;

	SCRotation(int degrees) {
		this.degrees = degrees;
	}

	/** The rotation of that many degrees; None for one that is no multiple of 90. */
	public static SCRotation create(int degrees) {
		final int normalized = ((degrees % 360) + 360) % 360;
		for (SCRotation r : values()) {
			if (r.degrees == normalized)
				return r;
		}
		return None;
	}
}
