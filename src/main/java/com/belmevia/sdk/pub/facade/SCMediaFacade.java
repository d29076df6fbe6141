package com.belmevia.sdk.pub.facade;

/** Media: pictures, media files and their paths. */
public class SCMediaFacade {
	private static final SCMediaFacade __instance = new SCMediaFacade();

	public static SCMediaFacade instance() {
		return __instance;
	}
}
