package com.belmevia.sdk.pub.video;

import android.content.Context;

import com.belmevia.sdk.pub.common.SCResolution;

/**
 * Decides the video quality of calls; an app may set its own through
 * C2CallSdk.setVideoQualityHandler.
 */
public interface IVideoQualityHandler {
	/**
	 * @return the largest video size the device asks its peers to send
	 */
	SCResolution getMaxRemoteResolution(Context context);
}
