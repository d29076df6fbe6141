/*
 * Lets the controller and decorator reach each view of the screen by its role; callers test every
 * getter for null, since a layout may lack any of them.
 */
package com.belmevia.sdk.pub.gui.newmessage.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

/** The views of the new-message screen and of the chat input; any may be missing (null). */
public interface INewMessageViewHolder {
	/** The message's edit field; its id is sc_newmessage_text. */
	TextView getItemEditMessage();

	TextView getItemTextName();

	TextView getItemTextNumber();

	TextView getItemTextTo();

	View getItemContainerTo();

	View getItemButtonSend();

	View getItemButtonAttach();

	CompoundButton getItemCheckboxSecure();

	CompoundButton getItemButtonShareFaacebook();

	View getItemContainerShare();

	TextView getItemTextPrice();

	/**
	 * Holds the SMS length as count/160, e.g. 42/160.
	 */
	TextView getItemTextSmsCharCount();
}
