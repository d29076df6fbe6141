package com.belmevia.sdk.pub.gui.contactlistitem.controller;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IListItemControllerFactory;

/** Makes the controllers of the address book's rows. */
public interface IContactListItemControllerFactory extends IListItemControllerFactory<SCFriendData, IContactListItemController> {
}
