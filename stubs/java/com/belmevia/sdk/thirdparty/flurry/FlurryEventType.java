/*
 * Stand-in for the SDK's analytics (Flurry) wrapper: the events it names. Nothing is reported.
 */
package com.belmevia.sdk.thirdparty.flurry;

public enum FlurryEventType {
	CallIn,
	GetUserSession,
	GetUserSessionFB,
	MessageIn,
	MessageOut,
	OfflineByPacketFragmentation,
	RegisterFacebook,
	SmsOut
}
