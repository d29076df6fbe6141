package com.belmevia.sdk.pub.eventbus.events;

/** Asks for a new SIP registration. */
public class SCRequestSipRegisterEvent {
}
