/*
 * Singleton whose release stops and destroys the GlobalCam capture if a GlobalCam exists, and
 * otherwise does nothing.
 */
package com.belmevia.sdk.lib.util;

import com.belmevia.sdk.lib.util.cam.GlobalCam;

/** Releases what the SDK holds of the device when it closes: the camera. */
public class ResourceReleaser {
	private static final ResourceReleaser instance = new ResourceReleaser();

	public static ResourceReleaser instance() {
		return instance;
	}

	public void release() {
		GlobalCam cam = GlobalCam.getInstance();
		if (cam != null) cam.stopAndDestroyCapture();
	}
}
