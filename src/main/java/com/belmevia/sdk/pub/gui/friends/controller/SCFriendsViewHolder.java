/*
 * Adds the delete button to the filterable list view holder; the button is found by its own index
 * in the view description.
 */
package com.belmevia.sdk.pub.gui.friends.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseFilterListViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/** The friends list, its filter input, and the button that deletes the chosen friends. */
public class SCFriendsViewHolder extends SCBaseFilterListViewHolder {
	/**
	 * A fresh index from nextVdIndex, used to find the button in the view description.
	 */
	public static final int VD_BUTTON_DELETE = nextVdIndex();

	private final View buttonDelete;

	public SCFriendsViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
		buttonDelete = vd.getView(view, VD_BUTTON_DELETE);
	}

	public View getItemButtonDelete() {
		return buttonDelete;
	}
}
