/*
 * Adds a filter EditText to the list holder, found through the description by VD_EDIT_FILTER. The
 * list itself is resolved first, in the superclass constructor, and the filter field is null when
 * the description or layout lacks it.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.view.View;
import android.widget.EditText;

/** A view holder with a list and an input that filters it. */
public class SCBaseFilterListViewHolder extends SCBaseListViewHolder {
	public static final int VD_EDIT_FILTER = nextVdIndex();

	private final EditText editFilter;

	public SCBaseFilterListViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
		editFilter = (EditText) vd.getView(view, VD_EDIT_FILTER);
	}

	public EditText getItemEditFilter() {
		return editFilter;
	}
}
