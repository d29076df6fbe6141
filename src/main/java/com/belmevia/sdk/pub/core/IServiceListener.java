/*
 * Two callbacks, one for each change of the service's backend connection.
 */
package com.belmevia.sdk.pub.core;

/** Told when the SDK's service connects to or disconnects from the backend. */
public interface IServiceListener {
	void onConnected();

	void onDisconnected();
}
