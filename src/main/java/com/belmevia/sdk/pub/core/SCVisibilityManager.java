/*
 * A single app-wide object that registers itself on the SDK event bus when subscribe is called.
 */
package com.belmevia.sdk.pub.core;

import com.belmevia.sdk.pub.facade.SCCoreFacade;

/** An app-wide subscriber on the SDK's event bus. */
public class SCVisibilityManager {
	private static final SCVisibilityManager instance = new SCVisibilityManager();

	public static SCVisibilityManager instance() {
		return instance;
	}

	public void subscribe() {
		SCCoreFacade.instance().subscribe(this);
	}
}
