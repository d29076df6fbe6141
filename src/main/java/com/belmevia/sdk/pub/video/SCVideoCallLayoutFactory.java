package com.belmevia.sdk.pub.video;

/**
 * The SDK's video call layouts.
 */
public class SCVideoCallLayoutFactory implements IVideoCallLayoutFactory {
}
