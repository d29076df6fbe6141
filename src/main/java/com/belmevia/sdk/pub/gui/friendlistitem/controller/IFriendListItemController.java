package com.belmevia.sdk.pub.gui.friendlistitem.controller;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IListItemController;

/** The controller of a friend's or a group's row. */
public interface IFriendListItemController extends IListItemController<SCFriendData, IFriendListItemViewHolder> {
}
