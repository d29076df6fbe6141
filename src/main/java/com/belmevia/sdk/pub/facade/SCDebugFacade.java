package com.belmevia.sdk.pub.facade;

/** Debugging help for the app. */
public class SCDebugFacade {
	private static final SCDebugFacade __instance = new SCDebugFacade();

	public static SCDebugFacade instance() {
		return __instance;
	}
}
