package com.belmevia.sdk.pub.gui.contactlistitem.controller;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IListItemController;

/** The controller of an address-book contact's row. */
public interface IContactListItemController extends IListItemController<SCFriendData, SCContactListItemViewHolder> {
}
