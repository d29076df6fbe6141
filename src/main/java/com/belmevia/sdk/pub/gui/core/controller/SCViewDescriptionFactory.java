package com.belmevia.sdk.pub.gui.core.controller;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.gui.contactdetail.controller.SCContactDetailViewHolder;
import com.belmevia.sdk.pub.gui.groupdetail.controller.SCGroupDetailViewHolder;
import com.belmevia.sdk.pub.gui.groupmembers.controller.SCGroupMemberListItemViewHolder;
import com.belmevia.sdk.pub.gui.login.controller.SCLoginViewHolder;
import com.belmevia.sdk.pub.gui.profile.controller.SCProfileViewHolder;
import com.belmevia.sdk.pub.gui.register.controller.SCRegisterViewHolder;
import com.belmevia.sdk.pub.gui.verifynumber.controller.SCVerifyNumberViewHolder;

public class SCViewDescriptionFactory implements IViewDescriptionFactory {

	@Override
	public SCViewDescription login() {
		return new SCViewDescription()
				.put(SCLoginViewHolder.VD_EDIT_EMAIL, R.id.sc_login_edit_email)
				.put(SCLoginViewHolder.VD_EDIT_PASSWORD, R.id.sc_login_edit_password)
				.put(SCLoginViewHolder.VD_BUTTON_LOGIN, R.id.sc_login_btn_login);
	}

	@Override
	public SCViewDescription register() {
		return new SCViewDescription()
				.put(SCRegisterViewHolder.VD_EDIT_FIRSTNAME, R.id.sc_register_edit_firstname)
				.put(SCRegisterViewHolder.VD_EDIT_LASTNAME, R.id.sc_register_edit_lastname)
				.put(SCRegisterViewHolder.VD_EDIT_EMAIL, R.id.sc_register_edit_email)
				.put(SCRegisterViewHolder.VD_EDIT_PASSWORD, R.id.sc_register_edit_password)
				.put(SCRegisterViewHolder.VD_TEXT_CHOOSE_COUNTRY, R.id.sc_register_txt_country)
				.put(SCRegisterViewHolder.VD_BUTTON_REGISTER, R.id.sc_register_btn_register);
	}

	@Override
	public SCViewDescription contactDetail() {
		return new SCViewDescription()
				.put(SCContactDetailViewHolder.VD_IMAGE_PICTURE, R.id.sc_contact_detail_picture)
				.put(SCContactDetailViewHolder.VD_EDIT_NAME, R.id.sc_contact_detail_edit_name)
				.put(SCContactDetailViewHolder.VD_TEXT_EMAIL, R.id.sc_contact_detail_txt_email)
				.put(SCContactDetailViewHolder.VD_LAYOUT_NUMBERS, R.id.sc_contact_detail_layout_numbers)
				.put(SCContactDetailViewHolder.VD_CHECK_FAVORITE, R.id.sc_contact_detail_check_favorite);
	}

	@Override
	public SCViewDescription groupDetail() {
		return new SCViewDescription()
				.put(SCGroupDetailViewHolder.VD_LIST, R.id.sc_group_detail_list_members)
				.put(SCGroupDetailViewHolder.VD_EDIT_NAME, R.id.sc_group_detail_edit_name);
	}

	@Override
	public SCViewDescription groupMemberListItem() {
		return new SCViewDescription()
				.put(SCGroupMemberListItemViewHolder.VD_TEXT_NAME, R.id.sc_groupmember_txt_name);
	}

	@Override
	public SCViewDescription profile() {
		return new SCViewDescription()
				.put(SCProfileViewHolder.VD_EDIT_FIRSTNAME, R.id.sc_profile_edit_firstname)
				.put(SCProfileViewHolder.VD_EDIT_LASTNAME, R.id.sc_profile_edit_lastname)
				.put(SCProfileViewHolder.VD_TEXT_EMAIL, R.id.sc_profile_txt_email)
				.put(SCProfileViewHolder.VD_EDIT_COUNTRY, R.id.sc_profile_edit_country)
				.put(SCProfileViewHolder.VD_BUTTON_SAVE, R.id.sc_profile_btn_save);
	}

	@Override
	public SCViewDescription verifyNumber() {
		return new SCViewDescription()
				.put(SCVerifyNumberViewHolder.VD_EDIT_NUMBER, R.id.sc_verifynumber_edit_number)
				.put(SCVerifyNumberViewHolder.VD_BUTTON_SEND, R.id.sc_verifynumber_btn_send)
				.put(SCVerifyNumberViewHolder.VD_EDIT_PIN, R.id.sc_verifynumber_edit_pin)
				.put(SCVerifyNumberViewHolder.VD_BUTTON_VERIFY, R.id.sc_verifynumber_btn_verify);
	}
}
