/*
 * A mutable value pair describing the camera; toString prints both fields.
 */
package com.belmevia.sdk.pub.video;

/**
 * The orientation of the open camera: its mounting rotation in degrees and whether it faces the
 * user.
 */
public class CamOrientation {
	public int rotation;
	public boolean isFrontFacing;

	@Override
	public String toString() {
		return "CamOrientation[rotation: " + rotation + ", front: " + isFrontFacing + "]";
	}
}
