package com.belmevia.sdk.pub.gui.groupmembers.controller;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IListItemControllerFactory;

/** Makes the controllers of the group members' rows. */
public interface IGroupMemberListItemControllerFactory extends IListItemControllerFactory<SCFriendData, IGroupMemberListItemController> {
}
