/*
 * The provider's value is the call data, and setData notifies its listeners. userId sits beside
 * it; changing it notifies no one.
 */
package com.belmevia.sdk.lib.globalcallpane.callin;

import com.belmevia.sdk.lib.data.core.DataProvider;
import com.belmevia.sdk.pub.common.SCCallInData;

/** The incoming call being announced, and who makes it. */
public class CallInManager extends DataProvider<SCCallInData> {
	private volatile String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
