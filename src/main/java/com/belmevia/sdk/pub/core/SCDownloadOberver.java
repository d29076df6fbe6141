/*
 * A single app-wide object that registers itself on the SDK event bus when subscribe is called.
 */
package com.belmevia.sdk.pub.core;

import com.belmevia.sdk.pub.facade.SCCoreFacade;

/** An app-wide subscriber on the SDK's event bus. */
public class SCDownloadOberver {
	private static final SCDownloadOberver instance = new SCDownloadOberver();

	public static SCDownloadOberver instance() {
		return instance;
	}

	public void subscribe() {
		SCCoreFacade.instance().subscribe(this);
	}
}
