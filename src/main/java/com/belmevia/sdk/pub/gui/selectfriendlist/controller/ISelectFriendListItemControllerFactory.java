package com.belmevia.sdk.pub.gui.selectfriendlist.controller;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IListItemControllerFactory;

/** Makes the controllers of the rows the user chooses friends or groups from. */
public interface ISelectFriendListItemControllerFactory extends IListItemControllerFactory<SCFriendData, ISelectFriendListItemController> {
}
