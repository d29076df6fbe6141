/*
 * What a login controller reads: the typed credentials, the login button and the password field.
 */
package com.belmevia.sdk.pub.gui.login.controller;

import android.view.View;
import android.widget.EditText;

/** The views of the login screen. */
public interface ILoginViewHolder {
	EditText getItemEditPassword();

	View getItemButtonLogin();

	String getUsername();

	String getPassword();
}
