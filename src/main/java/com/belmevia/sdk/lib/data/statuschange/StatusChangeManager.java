package com.belmevia.sdk.lib.data.statuschange;

import com.belmevia.sdk.lib.data.core.DataProvider;
import com.belmevia.sdk.pub.common.SCConnectivityStatus;

/** Whether the connection to the backend is online. */
public class StatusChangeManager extends DataProvider<SCConnectivityStatus> {
}
