/*
 * Hands out the view indices that all holder subclasses use, from one counter shared by every
 * holder and starting at 1, so each constant gets its own number; the constructor keeps no state.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The base of the SDK's view holders. A holder numbers its views with nextVdIndex() in static
 * fields, which subclasses continue, and finds them through the SCViewDescription it is given.
 */
public class SCBaseViewHolder {
	private static final AtomicInteger __vdIndex = new AtomicInteger(1);

	protected static int nextVdIndex() {
		return __vdIndex.getAndIncrement();
	}

	public SCBaseViewHolder(View view, SCViewDescription vd) {
	}
}
