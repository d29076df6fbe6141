package com.belmevia.sdk.pub.gui.core.controller;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.core.BaseContactListItemViewHolder;
import com.belmevia.sdk.pub.gui.friends.controller.SCFriendsViewHolder;
import com.belmevia.sdk.pub.gui.invite.controller.SCInviteViewHolder;
import com.belmevia.sdk.pub.gui.selectcontacts.controller.SCSelectContactsViewHolder;

public class SCViewDescriptionFactory implements IViewDescriptionFactory {

	// friends
	@Override
	public SCViewDescription friends() {
		return new SCViewDescription()
				.put(SCBaseListViewHolder.VD_LIST, R.id.sc_list)
				.put(SCBaseFilterListViewHolder.VD_EDIT_FILTER, R.id.sc_edit_filter)
				.put(SCFriendsViewHolder.VD_BUTTON_DELETE, R.id.sc_friends_btn_delete);
	}

	@Override
	public SCViewDescription friendListItem() {
		return new SCViewDescription()
				.put(SCBasePictureViewHolder.VD_IMAGE_PICTURE, R.id.sc_listitem_picture)
				.put(BaseContactListItemViewHolder.VD_TEXT_NAME, R.id.sc_listitem_name)
				.put(BaseContactListItemViewHolder.VD_TEXT_STATUS, R.id.sc_listitem_status)
				.put(BaseContactListItemViewHolder.VD_IMAGE_STATUS, R.id.sc_listitem_status_icon)
				.put(BaseContactListItemViewHolder.VD_CHECK_SELECTED, R.id.sc_listitem_check)
				.put(BaseContactListItemViewHolder.VD_BUTTON_DETAILS, R.id.sc_listitem_btn_details);
	}

	@Override
	public SCViewDescription invite() {
		return new SCViewDescription()
				.put(SCInviteViewHolder.VD_EDIT_EMAIL, R.id.sc_invite_edit_email)
				.put(SCInviteViewHolder.VD_BUTTON_SEND, R.id.sc_invite_btn_send);
	}

	@Override
	public SCViewDescription selectContacts() {
		return new SCViewDescription()
				.put(SCBaseListViewHolder.VD_LIST, R.id.sc_list)
				.put(SCSelectContactsViewHolder.VD_EDIT_NAME, R.id.sc_addgroup_edit_name)
				.put(SCSelectContactsViewHolder.VD_BUTTON_CREATE, R.id.sc_addgroup_btn_create);
	}

	// the address book
	@Override
	public SCViewDescription contacts() {
		return new SCViewDescription()
				.put(SCBaseListViewHolder.VD_LIST, R.id.sc_list)
				.put(SCBaseFilterListViewHolder.VD_EDIT_FILTER, R.id.sc_edit_filter);
	}
}
