package com.belmevia.sdk.pub.gui.dialog;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.activities.resulthandlers.SCRichMediaResultHandler;
import com.belmevia.sdk.pub.gui.newmessage.controller.INewMessageController;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.gui.friends.controller.IFriendsController;

public class SCDialogFactory implements IDialogFactory {

	/** A picture or a video, each from the system's picker; the result goes to the controller. */
	@Override
	public SCChoiceDialog createRichMessageDialog(INewMessageController controller, boolean isSms) {
		return new SCChoiceDialog.Builder(controller.getContext())
				.addItem(R.string.sc_richmessage_picture, 0, 0, new PickMediaRunnable(controller, "image/*", SCRichMediaResultHandler.REQUEST_PICK_IMAGE))
				.addItem(R.string.sc_richmessage_video, 0, 0, new PickMediaRunnable(controller, "video/*", SCRichMediaResultHandler.REQUEST_PICK_VIDEO))
				.build();
	}

	/** Starts the system's picker of a medium for the controller's result. */
	private static class PickMediaRunnable extends BaseItemRunnable<INewMessageController> {
		private final String mimeType;
		private final int requestCode;

		PickMediaRunnable(INewMessageController controller, String mimeType, int requestCode) {
			super(controller);
			this.mimeType = mimeType;
			this.requestCode = requestCode;
		}

		@Override
		public void run() {
			startActivityForResult(SCRichMediaResultHandler.createPickIntent(mimeType), requestCode);
		}
	}

	@Override
	public SCChoiceDialog createAddFriendDialog(IFriendsController controller) {
		return new SCChoiceDialog.Builder(controller.getContext())
				.addItem(R.string.sc_dlg_addfriend_friend_title, R.string.sc_dlg_addfriend_friend_summary, 0,
						new BaseItemRunnable<IFriendsController>(controller) {
							@Override
							public void run() {
								C2CallSdk.startControl().openAddFriend(getContext(), null, R.layout.sc_addfriend, StartType.Activity);
							}
						})
				.addItem(R.string.sc_dlg_addfriend_invite_title, R.string.sc_dlg_addfriend_invite_summary, 0,
						new BaseItemRunnable<IFriendsController>(controller) {
							@Override
							public void run() {
								C2CallSdk.startControl().openInvite(getContext(), null, R.layout.sc_invite, null, StartType.Activity);
							}
						})
				.addItem(R.string.sc_dlg_addfriend_group_title, R.string.sc_dlg_addfriend_group_summary, 0,
						new BaseItemRunnable<IFriendsController>(controller) {
							@Override
							public void run() {
								C2CallSdk.startControl().openAddGroup(getContext(), null, R.layout.sc_select_contacts, StartType.Activity);
							}
						})
				.build();
	}
}
