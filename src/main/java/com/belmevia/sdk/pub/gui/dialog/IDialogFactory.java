package com.belmevia.sdk.pub.gui.dialog;

import com.belmevia.sdk.pub.gui.newmessage.controller.INewMessageController;
import com.belmevia.sdk.pub.gui.friends.controller.IFriendsController;

/** Makes the SDK's dialogs. */
public interface IDialogFactory {
	/** The choice of a medium to attach to the controller's message (isSms: the message is an SMS). */
	SCChoiceDialog createRichMessageDialog(INewMessageController controller, boolean isSms);

	/** The friends list's choice: add a friend, invite one, or create a group. */
	SCChoiceDialog createAddFriendDialog(IFriendsController controller);
}
