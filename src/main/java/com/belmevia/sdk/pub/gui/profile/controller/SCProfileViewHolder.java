/*
 * Finds the profile screen's views through the view description by their VD_ indices and keeps
 * them for SCProfileController, which reads the edits and binds the save button, and for
 * SCProfileDecorator, which fills them.
 */
package com.belmevia.sdk.pub.gui.profile.controller;

import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/** The user's profile: first and last name, e-mail, country and the save button. */
public class SCProfileViewHolder extends SCBaseViewHolder {
	/**
	 * Indices from nextVdIndex(), assigned in declaration order when the class initializes.
	 */
	public static final int VD_EDIT_FIRSTNAME = nextVdIndex();
	public static final int VD_EDIT_LASTNAME = nextVdIndex();
	public static final int VD_TEXT_EMAIL = nextVdIndex();
	public static final int VD_EDIT_COUNTRY = nextVdIndex();
	public static final int VD_BUTTON_SAVE = nextVdIndex();

	private final TextView editFirstname;
	private final TextView editLastname;
	/**
	 * A plain text view: the decorator shows the e-mail, but save never reads it back.
	 */
	private final TextView textEmail;
	private final TextView editCountry;
	private final View buttonSave;

	/**
	 * A view of the wrong class fails its TextView cast here.
	 */
	public SCProfileViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
		editFirstname = (TextView) vd.getView(view, VD_EDIT_FIRSTNAME);
		editLastname = (TextView) vd.getView(view, VD_EDIT_LASTNAME);
		textEmail = (TextView) vd.getView(view, VD_TEXT_EMAIL);
		editCountry = (TextView) vd.getView(view, VD_EDIT_COUNTRY);
		buttonSave = vd.getView(view, VD_BUTTON_SAVE);
	}

	public TextView getItemEditFirstname() {
		return editFirstname;
	}

	public TextView getItemEditLastname() {
		return editLastname;
	}

	public TextView getItemTextEmail() {
		return textEmail;
	}

	public TextView getItemEditCountry() {
		return editCountry;
	}

	public View getItemButtonSave() {
		return buttonSave;
	}
}
