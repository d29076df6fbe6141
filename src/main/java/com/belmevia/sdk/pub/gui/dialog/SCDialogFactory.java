/*
 * Builds the SDK's choice dialogs. In the rich-message and video dialogs, each choice is a
 * StartForResultRunnable that starts a capture, pick or recording activity under one of
 * SCRichMediaResultHandler's request codes. The start goes through the controller's fragment or
 * activity, so the result comes back there tagged with that code. The add-friend dialog's choices
 * instead open the add-friend, invite or add-group screens as activities through the SDK's start
 * control.
 */
package com.belmevia.sdk.pub.gui.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.activities.SCAudioRecordFragmentActivity;
import com.belmevia.sdk.pub.activities.SCShareLocationFragmentActivity;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.activities.resulthandlers.SCRichMediaResultHandler;
import com.belmevia.sdk.pub.gui.newmessage.controller.INewMessageController;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.gui.friends.controller.IFriendsController;

public class SCDialogFactory implements IDialogFactory {

	/**
	 * A photo, a picture, a voice message, a video or my location; the result goes to the
	 * controller. None for an SMS, which takes no attachment.
	 */
	@Override
	public SCChoiceDialog createRichMessageDialog(INewMessageController controller, boolean isSms) {
		// For an SMS, null is returned rather than an empty dialog, so callers must check for null
		// before showing it.
		if (isSms) return null;
		// All five intents are built here, when the dialog is created, not when a choice is
		// tapped; summaries and icons are 0, so the rows show titles only.
		return new SCChoiceDialog.Builder(controller.getContext())
				.addItem(R.string.sc_richmessage_photo, 0, 0, new StartForResultRunnable(controller, SCRichMediaResultHandler.createTakePhotoIntent(), SCRichMediaResultHandler.REQUEST_TAKE_PHOTO))
				.addItem(R.string.sc_richmessage_picture, 0, 0, new StartForResultRunnable(controller, SCRichMediaResultHandler.createPickIntent("image/*"), SCRichMediaResultHandler.REQUEST_PICK_IMAGE))
				.addItem(R.string.sc_richmessage_audio, 0, 0, new StartForResultRunnable(controller, new Intent(controller.getContext(), SCAudioRecordFragmentActivity.class), SCRichMediaResultHandler.REQUEST_RECORD_AUDIO))
				.addItem(R.string.sc_richmessage_video, 0, 0, new StartForResultRunnable(controller, SCRichMediaResultHandler.createPickIntent("video/*"), SCRichMediaResultHandler.REQUEST_PICK_VIDEO))
				.addItem(R.string.sc_richmessage_location, 0, 0, new StartForResultRunnable(controller, new Intent(controller.getContext(), SCShareLocationFragmentActivity.class), SCRichMediaResultHandler.REQUEST_SHARE_LOCATION))
				.build();
	}

	/** A video message: recorded with the camera, or picked; the result goes to the controller. */
	@Override
	public SCChoiceDialog createVideoDialog(IController<?> controller, DialogInterface.OnCancelListener onCancel) {
		SCChoiceDialog dialog = new SCChoiceDialog.Builder(controller.getContext())
				.addItem(R.string.sc_richmessage_record_video, 0, 0, new StartForResultRunnable(controller, new Intent(MediaStore.ACTION_VIDEO_CAPTURE), SCRichMediaResultHandler.REQUEST_RECORD_VIDEO))
				.addItem(R.string.sc_richmessage_video, 0, 0, new StartForResultRunnable(controller, SCRichMediaResultHandler.createPickIntent("video/*"), SCRichMediaResultHandler.REQUEST_PICK_VIDEO))
				.build();
		// Set after build() because the Builder has no cancel setter; a null listener adds nothing
		// on cancel.
		dialog.setOnCancelListener(onCancel);
		return dialog;
	}

	/** Starts an activity for the controller's result. */
	private static class StartForResultRunnable extends BaseItemRunnable<IController<?>> {
		private final Intent intent;
		private final int requestCode;

		StartForResultRunnable(IController<?> controller, Intent intent, int requestCode) {
			super(controller);
			this.intent = intent;
			this.requestCode = requestCode;
		}

		@Override
		public void run() {
			// Goes through BaseItemRunnable, which prefers the controller's fragment, so the
			// result reaches that fragment's onActivityResult.
			startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Three choices, each with a title and summary. Each opens its screen as a separate activity
	 * with its own layout and no anchor view. Nothing is started for a result here, so the
	 * controller only supplies the context.
	 */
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
