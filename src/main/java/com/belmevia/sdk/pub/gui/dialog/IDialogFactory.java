package com.belmevia.sdk.pub.gui.dialog;

import com.belmevia.sdk.pub.gui.friends.controller.IFriendsController;

/** Makes the SDK's dialogs. */
public interface IDialogFactory {
	/** The friends list's choice: add a friend, invite one, or create a group. */
	SCChoiceDialog createAddFriendDialog(IFriendsController controller);
}
