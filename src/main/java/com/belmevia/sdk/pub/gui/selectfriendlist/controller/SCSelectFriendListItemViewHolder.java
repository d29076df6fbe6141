/*
 * Adds nothing to the base contact row's holder; the controller reads the name view from it, and
 * the decorator reads the check box.
 */
package com.belmevia.sdk.pub.gui.selectfriendlist.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.core.BaseContactListItemViewHolder;

/** The row of a friend or group to choose: the views of a friend's row. */
public class SCSelectFriendListItemViewHolder extends BaseContactListItemViewHolder {
	public SCSelectFriendListItemViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
	}
}
