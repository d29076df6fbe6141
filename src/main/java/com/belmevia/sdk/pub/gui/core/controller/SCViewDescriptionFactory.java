package com.belmevia.sdk.pub.gui.core.controller;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.gui.login.controller.SCLoginViewHolder;
import com.belmevia.sdk.pub.gui.register.controller.SCRegisterViewHolder;
import com.belmevia.sdk.pub.gui.callbar.controller.SCCallbarViewHolder;
import com.belmevia.sdk.pub.gui.dialpad.controller.SCDialpadViewHolder;
import com.belmevia.sdk.pub.gui.picknumber.controller.SCPickNumberViewHolder;
import com.belmevia.sdk.pub.gui.picknumberlistitem.controller.SCPickNumberListItemViewHolder;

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
	public SCViewDescription dialpad() {
		return new SCViewDescription()
				.put(SCDialpadViewHolder.VD_EDIT_NUMBER, R.id.sc_dialpad_edit_number)
				.put(SCDialpadViewHolder.VD_BUTTON_BROWSE, R.id.sc_dialpad_btn_browse)
				.put(SCDialpadViewHolder.VD_CONTAINER_DIGITS, R.id.sc_dialpad_digits)
				.put(SCDialpadViewHolder.VD_BUTTON_DELETE, R.id.sc_dialpad_btn_delete)
				.put(SCDialpadViewHolder.VD_BUTTON_CALL, R.id.sc_dialpad_btn_call);
	}

	@Override
	public SCViewDescription callbar() {
		return new SCViewDescription()
				.put(SCCallbarViewHolder.VD_TEXT_NAME, R.id.sc_callbar_txt_name)
				.put(SCCallbarViewHolder.VD_TEXT_STATUS, R.id.sc_callbar_txt_status)
				.put(SCCallbarViewHolder.VD_TEXT_DURATION, R.id.sc_callbar_txt_duration)
				.put(SCCallbarViewHolder.VD_BUTTON_HANGUP, R.id.sc_callbar_btn_hangup)
				.put(SCCallbarViewHolder.VD_BUTTON_MUTE, R.id.sc_callbar_btn_mute)
				.put(SCCallbarViewHolder.VD_BUTTON_SPEAKER, R.id.sc_callbar_btn_speaker);
	}

	@Override
	public SCViewDescription pickNumber() {
		return new SCViewDescription()
				.put(SCPickNumberViewHolder.VD_LIST, R.id.sc_picknumber_list)
				.put(SCPickNumberViewHolder.VD_EDIT_FILTER, R.id.sc_picknumber_edit_filter);
	}

	@Override
	public SCViewDescription pickNumberListItem() {
		return new SCViewDescription()
				.put(SCPickNumberListItemViewHolder.VD_TEXT_NAME, R.id.sc_picknumber_txt_name)
				.put(SCPickNumberListItemViewHolder.VD_TEXT_NUMBER, R.id.sc_picknumber_txt_number);
	}
}
