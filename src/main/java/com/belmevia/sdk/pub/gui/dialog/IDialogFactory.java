package com.belmevia.sdk.pub.gui.dialog;

import android.content.DialogInterface;

import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.gui.newmessage.controller.INewMessageController;
import com.belmevia.sdk.pub.gui.friends.controller.IFriendsController;

/** Makes the SDK's dialogs. */
public interface IDialogFactory {
	/** The choice of a medium to attach to the controller's message (isSms: the message is an SMS). */
	SCChoiceDialog createRichMessageDialog(INewMessageController controller, boolean isSms);

	/** A video message for the controller (onCancel: when it is cancelled; null: nothing). */
	SCChoiceDialog createVideoDialog(IController<?> controller, DialogInterface.OnCancelListener onCancel);

	/** The friends list's choice: add a friend, invite one, or create a group. */
	SCChoiceDialog createAddFriendDialog(IFriendsController controller);
}
