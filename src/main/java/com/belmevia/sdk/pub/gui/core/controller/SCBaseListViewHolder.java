/*
 * Adds a ListView found by VD_LIST; the field is null when the description lacks that index or the
 * layout has no such view.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.view.View;
import android.widget.ListView;

/** A view holder with a list. */
public class SCBaseListViewHolder extends SCBaseViewHolder {
	public static final int VD_LIST = nextVdIndex();

	private final ListView list;

	public SCBaseListViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
		list = (ListView) vd.getView(view, VD_LIST);
	}

	public ListView getItemList() {
		return list;
	}
}
