/*
 * Two states only, with no state in between.
 */
package com.belmevia.sdk.pub.common;

/** Whether the connection to the service is up. */
public enum SCConnectivityStatus {
	Online,
	Offline
}
