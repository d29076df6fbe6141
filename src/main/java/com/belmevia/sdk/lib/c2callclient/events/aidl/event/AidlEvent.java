package com.belmevia.sdk.lib.c2callclient.events.aidl.event;

/** The base of the events the SIP client hands to its event listeners, in process. */
public class AidlEvent {
}
