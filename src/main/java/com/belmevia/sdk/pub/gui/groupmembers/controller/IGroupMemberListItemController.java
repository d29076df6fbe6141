package com.belmevia.sdk.pub.gui.groupmembers.controller;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IListItemController;

/** A group member's row. */
public interface IGroupMemberListItemController extends IListItemController<SCFriendData, SCGroupMemberListItemViewHolder> {
}
