package com.belmevia.sdk.pub.eventbus.events;

/** The credit is too low for what was asked. */
public class SCInsufficientCreditEvent {
}
