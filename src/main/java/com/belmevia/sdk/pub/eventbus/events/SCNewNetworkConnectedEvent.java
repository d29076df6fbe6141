package com.belmevia.sdk.pub.eventbus.events;

/** A new network connection came up. */
public class SCNewNetworkConnectedEvent {
}
