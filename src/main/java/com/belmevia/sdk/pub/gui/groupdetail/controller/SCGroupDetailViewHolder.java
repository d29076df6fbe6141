package com.belmevia.sdk.pub.gui.groupdetail.controller;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseListViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/** A group's details: the members list (VD_LIST) and the name, editable while editing. */
public class SCGroupDetailViewHolder extends SCBaseListViewHolder implements IGroupDetailViewHolder {
	public static final int VD_EDIT_NAME = nextVdIndex();

	private final TextView editName;

	public SCGroupDetailViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
		editName = (TextView) vd.getView(view, VD_EDIT_NAME);
	}

	@Override
	public ListView getItemListMembers() {
		return getItemList();
	}

	@Override
	public TextView getItemEditName() {
		return editName;
	}
}
