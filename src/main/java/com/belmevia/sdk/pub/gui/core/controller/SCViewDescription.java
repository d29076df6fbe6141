/*
 * Stores index-to-id pairs in a SparseIntArray that holder constructors read through getView; the
 * factories build one description per screen with chained put calls.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.util.SparseIntArray;
import android.view.View;

/**
 * Maps the indices a view holder numbers its views with (SCBaseViewHolder.nextVdIndex()) to the
 * ids of the views in a layout.
 */
public class SCViewDescription {
	private final SparseIntArray ids = new SparseIntArray();

	/** Maps index to the view id; returns this, so a description is built in one chain. */
	public SCViewDescription put(int index, int viewId) {
		// Putting an index a second time replaces its earlier id.
		ids.put(index, viewId);
		return this;
	}

	/** The view for index in root, or null when root is null, the index is unmapped or the view is not there. */
	public View getView(View root, int index) {
		// 0 is the default for an unmapped index and is treated as no view.
		int id = ids.get(index, 0);
		return (root == null || id == 0) ? null : root.findViewById(id);
	}
}
