/*
 * Subclasses either fix the source or take it as a constructor argument.
 */
package com.belmevia.sdk.pub.c2callclient.events;

/** Where an event came from: the SIP connection, the app itself or a push message. */
public enum SCEventSource {
	SIP,
	APP,
	GCM
}
