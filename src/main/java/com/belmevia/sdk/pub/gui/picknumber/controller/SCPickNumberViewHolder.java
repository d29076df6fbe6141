/*
 * Adds to the filtered-list holder the OK button that PickNumberFactory uses to take a typed
 * number instead of a listed one.
 */
package com.belmevia.sdk.pub.gui.picknumber.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.picknumber.controller.core.SCBasePickNumberViewHolder;

/** The popup of PickNumberFactory: the list, its filter, and the button that takes a typed number. */
public class SCPickNumberViewHolder extends SCBasePickNumberViewHolder {
	public static final int VD_BUTTON_OK = nextVdIndex();

	private final View buttonOk;

	public SCPickNumberViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
		// Null when the layout has none; the factory then wires no OK handler.
		buttonOk = vd.getView(view, VD_BUTTON_OK);
	}

	public View getItemButtonOk() {
		return buttonOk;
	}
}
