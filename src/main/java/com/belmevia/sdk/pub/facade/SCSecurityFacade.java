package com.belmevia.sdk.pub.facade;

/** Secure messaging: keys and encryption. */
public class SCSecurityFacade {
	private static final SCSecurityFacade __instance = new SCSecurityFacade();

	public static SCSecurityFacade instance() {
		return __instance;
	}
}
