/*
 * Finds a new group's name field and create button among a list screen's views, by the indices
 * VD_EDIT_NAME and VD_BUTTON_CREATE in the view description. It looks them up once, when the
 * holder is made, and the getters hand back what was found.
 */
package com.belmevia.sdk.pub.gui.selectcontacts.controller;

import android.view.View;
import android.widget.EditText;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseListViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/** A new group: its name, the friends to choose its members from, and the button that creates it. */
public class SCSelectContactsViewHolder extends SCBaseListViewHolder {
	public static final int VD_EDIT_NAME = nextVdIndex();
	public static final int VD_BUTTON_CREATE = nextVdIndex();

	private final EditText editName;
	private final View buttonCreate;

	public SCSelectContactsViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
		// A null view casts to null; a view of another type throws.
		editName = (EditText) vd.getView(view, VD_EDIT_NAME);
		buttonCreate = vd.getView(view, VD_BUTTON_CREATE);
	}

	public EditText getItemEditName() {
		return editName;
	}

	public View getItemButtonCreate() {
		return buttonCreate;
	}
}
