package com.belmevia.sdk.pub.gui.selectfriends.controller;

import com.belmevia.sdk.pub.gui.core.controller.IController;

/** Lets the user choose friends or groups (SCSelectionManager, by the screen's selection key). */
public interface ISelectFriendsController extends IController<SCSelectFriendsViewHolder> {
}
