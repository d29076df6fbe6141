/*
 * Finds the dial pad's views through the screen's SCViewDescription, each under its own VD index,
 * and hands them to the controller. The indexes come from nextVdIndex when the class is
 * initialized. The controller tolerates a missing browse button or digit container, since its code
 * checks those two for null.
 */
package com.belmevia.sdk.pub.gui.dialpad.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/** The dial pad: the number, its browse button, the digit buttons (each shows its digit), delete and call. */
public class SCDialpadViewHolder extends SCBaseViewHolder {
	public static final int VD_EDIT_NUMBER = nextVdIndex();
	public static final int VD_BUTTON_BROWSE = nextVdIndex();
	public static final int VD_CONTAINER_DIGITS = nextVdIndex();
	public static final int VD_BUTTON_DELETE = nextVdIndex();
	public static final int VD_BUTTON_CALL = nextVdIndex();

	private final EditText editNumber;
	private final View buttonBrowse;
	private final ViewGroup containerDigits;
	private final View buttonDelete;
	private final View buttonCall;

	public SCDialpadViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
		// The casts throw ClassCastException if the description maps the number to a view that is
		// not an EditText, or the digit container to a view that is not a ViewGroup.
		editNumber = (EditText) vd.getView(view, VD_EDIT_NUMBER);
		buttonBrowse = vd.getView(view, VD_BUTTON_BROWSE);
		containerDigits = (ViewGroup) vd.getView(view, VD_CONTAINER_DIGITS);
		buttonDelete = vd.getView(view, VD_BUTTON_DELETE);
		buttonCall = vd.getView(view, VD_BUTTON_CALL);
	}

	public EditText getItemEditNumber() {
		return editNumber;
	}

	public View getItemButtonBrowse() {
		return buttonBrowse;
	}

	public ViewGroup getItemContainerDigits() {
		return containerDigits;
	}

	public View getItemButtonDelete() {
		return buttonDelete;
	}

	public View getItemButtonCall() {
		return buttonCall;
	}
}
