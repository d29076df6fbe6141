/*
 * Controls one row of the friend list, for a friend or a group. onBindViewHolder shows the display
 * name and the selection state. It also registers this object as the click handler for the row,
 * its picture and its details button, and as the row's long-click handler; onClick tells these
 * views apart by identity. The selection lives in the shared SCSelectionManager under
 * IFriendsController's key, so every row sees the same set of chosen ids. While that set is
 * non-empty, a tap toggles a row instead of opening its chat.
 */
package com.belmevia.sdk.pub.gui.friendlistitem.controller;

import android.view.View;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IListItemController;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseListItemController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.friendlistitem.decorator.SCFriendListItemDecorator;
import com.belmevia.sdk.pub.gui.friends.controller.IFriendsController;
import com.belmevia.sdk.pub.util.SCSelectionManager;

/**
 * A friend's or a group's row. A tap opens the chat, a long tap chooses the row (for deletion);
 * while any row is chosen, a tap chooses or releases the row too. The picture and the details
 * button open the contact's or the group's details.
 */
public class SCFriendListItemController extends SCBaseListItemController<SCFriendData, IFriendListItemViewHolder>
		implements IFriendListItemController, View.OnClickListener, View.OnLongClickListener {

	public SCFriendListItemController(View view, SCViewDescription vd, SCFriendData friend) {
		super(view, vd, friend);
	}

	@Override
	protected IFriendListItemViewHolder onCreateViewHolder(View view, SCViewDescription vd) {
		return new SCFriendListItemViewHolder(view, vd);
	}

	@Override
	protected void onBindViewHolder(IFriendListItemViewHolder viewHolder) {
		setText(viewHolder.getItemTextName(), getData().getManager().getDisplayName());
		showSelection();
		bindClickListener(getView(), this);
		bindLongClickListener(getView(), this);
		bindClickListener(viewHolder.getItemPicture(), this);
		bindClickListener(viewHolder.getItemButtonDetails(), this);
	}

	@Override
	protected IDecorator<IListItemController<SCFriendData, IFriendListItemViewHolder>> onCreateDecorator() {
		return new SCFriendListItemDecorator();
	}

	@Override
	public void onClick(View v) {
		// Any view other than the row or the picture is taken to be the details button, since only
		// these three get this listener.
		if (v == getView()) {
			onMainViewClick(v);
		} else if (v == getViewHolder().getItemPicture()) {
			onPictureViewClick(v);
		} else {
			onButtonDetailsClick(v);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		onMainViewLongClick(v);
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

	public void onMainViewClick(View v) {
		if (isSelecting()) {
			toggleSelection();
		} else {
			C2CallSdk.startControl().openBoard(getContext(), v, 0, getData().getId(), StartType.Activity);
		}
	}

	public void onMainViewLongClick(View v) {
		toggleSelection();
	}

	public void onPictureViewClick(View v) {
		onButtonDetailsClick(v);
	}

	public void onButtonDetailsClick(View view) {
		// A group opens its detail screen by id, while a contact passes its whole SCFriendData.
		if (getData().getManager().isGroup()) {
			onShowGroupDetail(view);
		} else {
			onShowContactDetail(view);
		}
	}

	protected void onShowGroupDetail(View view) {
		C2CallSdk.startControl().openGroupDetail(getContext(), view, 0, getData().getId(), StartType.Activity);
	}

	protected void onShowContactDetail(View view) {
		C2CallSdk.startControl().openContactDetail(getContext(), view, 0, getData(), StartType.Activity);
	}

	// ==========================================================================
	// Choosing rows
	// ==========================================================================
	/** The selection (SCSelectionManager) the row is chosen in: the friends to delete. */
	protected String getSelectionKey() {
		return IFriendsController.SELECTION_KEY;
	}

	/** Whether a tap chooses the row instead of opening it: while any row is chosen. */
	protected boolean isSelecting() {
		// Reads the shared selection on each call. Within this class, though, a row's check box is
		// refreshed only when it is bound or toggled.
		return !SCSelectionManager.instance().getSelection(getSelectionKey()).isEmpty();
	}

	public boolean isSelected() {
		return SCSelectionManager.instance().getSelection(getSelectionKey()).contains(getData().getId());
	}

	protected void toggleSelection() {
		// Flips this row's id in the shared selection and redraws the row. The first long press
		// therefore starts selection mode, and releasing the last chosen row ends it.
		SCSelectionManager.instance().setSelected(getSelectionKey(), getData().getId(), !isSelected());
		showSelection();
	}

	/** While rows are chosen, the check box shows whether this one is, in place of the details button. */
	private void showSelection() {
		// The check box and the details button take turns. With one row chosen, a row redrawn here
		// shows its check box, ticked only for the chosen row, and hides its details button.
		setVisibility(getViewHolder().getItemCheckSelected(), isSelecting());
		setChecked(getViewHolder().getItemCheckSelected(), isSelected());
		setVisibility(getViewHolder().getItemButtonDetails(), !isSelecting());
	}
}
