/*
 * Finds the number field, send button, PIN field and verify button by their view-description
 * indices once, when built; the controller reads the texts and binds the buttons through the
 * getters.
 */
package com.belmevia.sdk.pub.gui.verifynumber.controller;

import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/** Verifying a number: the number, the button that sends the PIN, the PIN typed back and its button. */
public class SCVerifyNumberViewHolder extends SCBaseViewHolder {
	/**
	 * Indices under which the view description finds these four views.
	 */
	public static final int VD_EDIT_NUMBER = nextVdIndex();
	public static final int VD_BUTTON_SEND = nextVdIndex();
	public static final int VD_EDIT_PIN = nextVdIndex();
	public static final int VD_BUTTON_VERIFY = nextVdIndex();

	/**
	 * Typed as TextView, so any text view, EditText included, fits the casts.
	 */
	private final TextView editNumber;
	private final View buttonSend;
	private final TextView editPin;
	private final View buttonVerify;

	public SCVerifyNumberViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
		// A null view casts to null; a view of another type throws.
		editNumber = (TextView) vd.getView(view, VD_EDIT_NUMBER);
		buttonSend = vd.getView(view, VD_BUTTON_SEND);
		editPin = (TextView) vd.getView(view, VD_EDIT_PIN);
		buttonVerify = vd.getView(view, VD_BUTTON_VERIFY);
	}

	public TextView getItemEditNumber() {
		return editNumber;
	}

	public View getItemButtonSend() {
		return buttonSend;
	}

	public TextView getItemEditPin() {
		return editPin;
	}

	public View getItemButtonVerify() {
		return buttonVerify;
	}
}
