package com.belmevia.sdk.pub.video;

/**
 * Makes the layouts of the video call screen; an app may set its own through
 * C2CallSdk.setVideoCallLayoutFactory.
 */
public interface IVideoCallLayoutFactory {
}
