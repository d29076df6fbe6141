/*
 * Extends the list view holder, whose list is the members' list, with the group name field and the
 * list of friends to add. Each is found by its own index in the view description.
 */
package com.belmevia.sdk.pub.gui.groupdetail.controller;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseListViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/** A group's details: the members list (VD_LIST) and the name, editable while editing. */
public class SCGroupDetailViewHolder extends SCBaseListViewHolder implements IGroupDetailViewHolder {
	public static final int VD_EDIT_NAME = nextVdIndex();
	public static final int VD_LIST_ADD = nextVdIndex();

	private final TextView editName;
	private final ListView listAdd;

	public SCGroupDetailViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
		// The casts require the description to map these indices to a TextView and a ListView; any
		// other type fails here with a ClassCastException.
		editName = (TextView) vd.getView(view, VD_EDIT_NAME);
		listAdd = (ListView) vd.getView(view, VD_LIST_ADD);
	}

	@Override
	public ListView getItemListMembers() {
		// The members list is the base holder's list.
		return getItemList();
	}

	@Override
	public TextView getItemEditName() {
		return editName;
	}

	@Override
	public ListView getItemListAdd() {
		return listAdd;
	}
}
