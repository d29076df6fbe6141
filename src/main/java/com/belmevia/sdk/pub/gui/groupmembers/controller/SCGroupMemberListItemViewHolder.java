/*
 * Holds a member row's name view, found in the row by its index in the view description.
 */
package com.belmevia.sdk.pub.gui.groupmembers.controller;

import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/** A group member's row: the name. */
public class SCGroupMemberListItemViewHolder extends SCBaseViewHolder {
	public static final int VD_TEXT_NAME = nextVdIndex();

	private final TextView textName;

	public SCGroupMemberListItemViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
		// The cast requires the described view to be a TextView.
		textName = (TextView) vd.getView(view, VD_TEXT_NAME);
	}

	public TextView getItemTextName() {
		return textName;
	}
}
