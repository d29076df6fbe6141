/*
 * Wraps the new preview size in an event whose source is always APP.
 */
package com.belmevia.sdk.pub.c2callclient.events;

import com.belmevia.sdk.pub.util.Dimension;

/** The camera preview got a new size. */
public class CamPreviewSizeChangeEvent extends SCEvent {
	private final Dimension size;

	public CamPreviewSizeChangeEvent(Dimension size) {
		super(C2CallEventType.CamPreviewSizeChange, SCEventSource.APP);
		this.size = size;
	}
}
