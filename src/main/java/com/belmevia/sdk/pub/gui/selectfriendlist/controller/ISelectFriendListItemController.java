/*
 * Adds to a list row's controller the question of whether its friend or group is chosen now; the
 * row decorator checks the row's box by this answer.
 */
package com.belmevia.sdk.pub.gui.selectfriendlist.controller;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IListItemController;

/** The row of a friend or group the user can choose. */
public interface ISelectFriendListItemController extends IListItemController<SCFriendData, SCSelectFriendListItemViewHolder> {
	boolean isSelected();
}
