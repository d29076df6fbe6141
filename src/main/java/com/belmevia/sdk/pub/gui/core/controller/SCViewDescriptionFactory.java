package com.belmevia.sdk.pub.gui.core.controller;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.gui.login.controller.SCLoginViewHolder;
import com.belmevia.sdk.pub.gui.register.controller.SCRegisterViewHolder;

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
}
