/*
 * Shows a friend's or group's display name in its row and toggles its id in the SCSelectionManager
 * set under selectionKey on each tap. Whether the row is chosen is always read back from that set
 * and is never stored in the row.
 */
package com.belmevia.sdk.pub.gui.selectfriendlist.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseListItemController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.util.SCSelectionManager;

/** A friend's or group's row: a tap chooses it, or releases it, in the selection selectionKey. */
public class SCSelectFriendListItemController extends SCBaseListItemController<SCFriendData, SCSelectFriendListItemViewHolder>
		implements ISelectFriendListItemController, View.OnClickListener {
	/**
	 * Names the set in SCSelectionManager, so rows and screens given the same key share one
	 * selection.
	 */
	private final String selectionKey;

	public SCSelectFriendListItemController(View view, SCViewDescription vd, SCFriendData friend, String selectionKey) {
		super(view, vd, friend);
		this.selectionKey = selectionKey;
	}

	@Override
	protected SCSelectFriendListItemViewHolder onCreateViewHolder(View view, SCViewDescription vd) {
		return new SCSelectFriendListItemViewHolder(view, vd);
	}

	@Override
	protected void onBindViewHolder(SCSelectFriendListItemViewHolder viewHolder) {
		setText(viewHolder.getItemTextName(), getData().getManager().getDisplayName());
		bindClickListener(getView(), this);
	}

	@Override
	public void onClick(View v) {
		// Flips the stored state: an id already in the set is set unselected, and an id outside it
		// is set selected.
		SCSelectionManager.instance().setSelected(selectionKey, getData().getId(), !isSelected());
	}

	@Override
	public boolean isSelected() {
		return SCSelectionManager.instance().getSelection(selectionKey).contains(getData().getId());
	}
}
