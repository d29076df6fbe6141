/*
 * Exposes the register screen's inputs and buttons to SCRegisterController, which reads them into
 * registration data.
 */
package com.belmevia.sdk.pub.gui.register.controller;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/** The views of the register screen. */
public interface IRegisterViewHolder {
	EditText getItemEditFirstname();

	EditText getItemEditLastname();

	EditText getItemEditEmail();

	EditText getItemEditPassword();

	TextView getItemChooseCountry();

	View getItemButtonRegister();
}
