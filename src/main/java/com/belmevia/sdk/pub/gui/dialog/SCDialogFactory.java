package com.belmevia.sdk.pub.gui.dialog;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.gui.friends.controller.IFriendsController;

public class SCDialogFactory implements IDialogFactory {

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
