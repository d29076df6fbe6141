/*
 * Holds the invite screen's e-mail field and send button, each looked up by its own index in the
 * view description.
 */
package com.belmevia.sdk.pub.gui.invite.controller;

import android.view.View;
import android.widget.EditText;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/** The e-mail addresses to add or invite, and the button that sends them. */
public class SCInviteViewHolder extends SCBaseViewHolder {
	public static final int VD_EDIT_EMAIL = nextVdIndex();
	public static final int VD_BUTTON_SEND = nextVdIndex();

	private final EditText editEmail;
	private final View buttonSend;

	public SCInviteViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
		// The cast requires the described view to be an EditText; the send button can be any View.
		editEmail = (EditText) vd.getView(view, VD_EDIT_EMAIL);
		buttonSend = vd.getView(view, VD_BUTTON_SEND);
	}

	public EditText getItemEditEmail() {
		return editEmail;
	}

	public View getItemButtonSend() {
		return buttonSend;
	}
}
