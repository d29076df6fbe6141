/*
 * Base holder for number pickers; it adds nothing to the list and filter views that
 * SCBaseFilterListViewHolder finds.
 */
package com.belmevia.sdk.pub.gui.picknumber.controller.core;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseFilterListViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/** The base of the number pickers: a list and the input that filters it. */
public class SCBasePickNumberViewHolder extends SCBaseFilterListViewHolder {
	public SCBasePickNumberViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
	}
}
