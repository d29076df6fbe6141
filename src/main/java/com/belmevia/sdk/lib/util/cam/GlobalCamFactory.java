/*
 * Each call returns a new GlobalCam; nothing here keeps it.
 */
package com.belmevia.sdk.lib.util.cam;

/**
 * Makes the process-wide GlobalCam.
 */
public class GlobalCamFactory {
	public static GlobalCam create() {
		return new GlobalCam();
	}
}
