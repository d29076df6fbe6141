package com.belmevia.sdk.pub.gui.friendlistitem.controller;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IListItemControllerFactory;

/** Makes the controllers of the friend list's rows. */
public interface IFriendListItemControllerFactory extends IListItemControllerFactory<SCFriendData, IFriendListItemController> {
}
