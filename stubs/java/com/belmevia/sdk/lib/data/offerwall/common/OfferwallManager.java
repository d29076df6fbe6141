/*
 * Plain stand-in for the offerwall's data (an ad service, not rebuilt here): it has no offers and
 * ignores the profile updates it is told of.
 */
package com.belmevia.sdk.lib.data.offerwall.common;

import com.belmevia.sdk.pub.data.IDataChangedListener;

public class OfferwallManager implements IDataChangedListener {
	private static final OfferwallManager instance = new OfferwallManager();

	public static OfferwallManager getInstance() {
		return instance;
	}

	@Override
	public void onDataChanged(Object data) {
	}
}
