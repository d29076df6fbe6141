/*
 * Plain stand-in for the offerwall (an ad service, not rebuilt here): not available, does nothing.
 */
package com.belmevia.sdk.lib.data.offerwall.common;

public class OfferwallController {
	private static final OfferwallController instance = new OfferwallController();

	public static OfferwallController instance() {
		return instance;
	}

	public void setLoggedIn(boolean loggedIn) {
	}
}
