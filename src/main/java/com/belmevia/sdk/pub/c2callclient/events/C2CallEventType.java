/*
 * Each SCEvent subclass passes one of these constants to its constructor; ReadReportEvent reuses
 * BoardEvent, so one type can cover several event classes.
 */
package com.belmevia.sdk.pub.c2callclient.events;

/** The kind of an {@link SCEvent}; the event dispatcher routes by it. */
public enum C2CallEventType {
	BoardEvent,
	Contacts,
	Error,
	Friends,
	Presence,
	InsertMessage,
	UserProfile,
	IncomingCall,
	Call,
	Payment,
	OpenInvites,
	HandleInvite,
	Invite,
	RemoveFriend,
	RemoveContact,
	CreditsUpdate,
	ConnectionLost,
	NotifyStatusChanged,
	FinishedInitialization,
	NewRelations,
	GroupCall,
	LoginSuccess,
	SipEvent,
	// not routed by the event dispatcher
	GroupCallStarted,
	GroupCallTerminated,
	MessageIn,
	CamPreviewSizeChange
}
