/*
 * Caps the resolution asked of the remote side by core count: more than one processor gets
 * 640x480, exactly one gets 320x240.
 */
package com.belmevia.sdk.pub.video;

import android.content.Context;

import com.belmevia.sdk.pub.common.SCResolution;

public class SCVideoQualityHandler implements IVideoQualityHandler {

	/**
	 * Decoding VGA takes a second core, so a single-core device asks for QVGA.
	 */
	@Override
	public SCResolution getMaxRemoteResolution(Context context) {
		return Runtime.getRuntime().availableProcessors() > 1 ? new SCResolution(640, 480) : new SCResolution(320, 240);
	}
}
