/*
 * Holds the login screen's e-mail field, password field and login button, each looked up by index
 * in the view description, and reads the typed credentials from the fields.
 */
package com.belmevia.sdk.pub.gui.login.controller;

import android.view.View;
import android.widget.EditText;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/** The login screen's views: e-mail, password and the login button. */
public class SCLoginViewHolder extends SCBaseViewHolder implements ILoginViewHolder {
	public static final int VD_EDIT_EMAIL = nextVdIndex();
	public static final int VD_EDIT_PASSWORD = nextVdIndex();
	public static final int VD_BUTTON_LOGIN = nextVdIndex();

	private final EditText editEmail;
	private final EditText editPassword;
	private final View buttonLogin;

	public SCLoginViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
		// The casts require both described views to be EditTexts.
		editEmail = (EditText) vd.getView(view, VD_EDIT_EMAIL);
		editPassword = (EditText) vd.getView(view, VD_EDIT_PASSWORD);
		buttonLogin = vd.getView(view, VD_BUTTON_LOGIN);
	}

	@Override
	public EditText getItemEditPassword() {
		return editPassword;
	}

	@Override
	public View getItemButtonLogin() {
		return buttonLogin;
	}

	@Override
	public String getUsername() {
		return editEmail.getText().toString().trim();
	}

	@Override
	public String getPassword() {
		// Not trimmed, so leading and trailing spaces stay part of the password.
		return editPassword.getText().toString();
	}
}
