package com.belmevia.sdk.pub.call.incoming;

/** Set by the app to take over incoming calls; IncomingCallProcessor hands them to it. */
public interface IIncomingCallHandler {
}
