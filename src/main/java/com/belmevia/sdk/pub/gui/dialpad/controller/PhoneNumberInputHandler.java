/*
 * Edits the dialled number in an EditText the way a dial pad needs. Typing and deleting work at
 * the cursor or over a selection, setNumber replaces the whole text and moves the cursor to its
 * end, and getNumber returns the text trimmed. The browse button is optional, and every use of it
 * checks for null.
 */
package com.belmevia.sdk.pub.gui.dialpad.controller;

import android.view.View;
import android.widget.EditText;

/** The number being dialled, in its input field, with the optional button that browses for one. */
public class PhoneNumberInputHandler {
	private final EditText editNumber;
	private final View buttonBrowse;

	public PhoneNumberInputHandler(EditText editNumber, View buttonBrowse, View.OnClickListener onBrowse) {
		this.editNumber = editNumber;
		this.buttonBrowse = buttonBrowse;
		if (buttonBrowse != null) buttonBrowse.setOnClickListener(onBrowse);
	}

	public void setShowBrowseButton(boolean show) {
		if (buttonBrowse != null) buttonBrowse.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public String getNumber() {
		return editNumber.getText().toString().trim();
	}

	public void setNumber(String number) {
		editNumber.setText(number);
		editNumber.setSelection(editNumber.length());
	}

	/** Types text at the cursor, in place of any selection. */
	public void type(CharSequence text) {
		// The selection ends are ordered and clamped at 0. A backwards selection from 5 to 2
		// replaces 2..5, and with no cursor (-1, -1) the text goes in at the start.
		int start = Math.max(0, Math.min(editNumber.getSelectionStart(), editNumber.getSelectionEnd()));
		int end = Math.max(0, Math.max(editNumber.getSelectionStart(), editNumber.getSelectionEnd()));
		editNumber.getText().replace(start, end, text);
	}

	/** Deletes the selection, else the character before the cursor. */
	public void delete() {
		int start = Math.max(0, Math.min(editNumber.getSelectionStart(), editNumber.getSelectionEnd()));
		int end = Math.max(0, Math.max(editNumber.getSelectionStart(), editNumber.getSelectionEnd()));
		// With no selection, one character before the cursor is deleted: a cursor at 4 deletes
		// 3..4, and at 0 nothing is deleted.
		if (start == end && start > 0) start--;
		editNumber.getText().delete(start, end);
	}
}
