/*
 * Finds the register screen's views through the view description by their VD_ indices and serves
 * them to SCRegisterController through IRegisterViewHolder.
 */
package com.belmevia.sdk.pub.gui.register.controller;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/** The register screen's views: name, e-mail, password, the country chooser and the register button. */
public class SCRegisterViewHolder extends SCBaseViewHolder implements IRegisterViewHolder {
	/**
	 * Indices from nextVdIndex(), given in declaration order as the class initializes; the
	 * description maps each to a view.
	 */
	public static final int VD_EDIT_FIRSTNAME = nextVdIndex();
	public static final int VD_EDIT_LASTNAME = nextVdIndex();
	public static final int VD_EDIT_EMAIL = nextVdIndex();
	public static final int VD_EDIT_PASSWORD = nextVdIndex();
	public static final int VD_TEXT_CHOOSE_COUNTRY = nextVdIndex();
	public static final int VD_BUTTON_REGISTER = nextVdIndex();

	private final EditText editFirstname;
	private final EditText editLastname;
	private final EditText editEmail;
	private final EditText editPassword;
	/**
	 * A clickable text view, not an edit: it shows the country name and opens the chooser.
	 */
	private final TextView chooseCountry;
	private final View buttonRegister;

	/**
	 * Each view is cast on lookup, so a layout view of the wrong class throws ClassCastException
	 * here.
	 */
	public SCRegisterViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
		editFirstname = (EditText) vd.getView(view, VD_EDIT_FIRSTNAME);
		editLastname = (EditText) vd.getView(view, VD_EDIT_LASTNAME);
		editEmail = (EditText) vd.getView(view, VD_EDIT_EMAIL);
		editPassword = (EditText) vd.getView(view, VD_EDIT_PASSWORD);
		chooseCountry = (TextView) vd.getView(view, VD_TEXT_CHOOSE_COUNTRY);
		buttonRegister = vd.getView(view, VD_BUTTON_REGISTER);
	}

	@Override
	public EditText getItemEditFirstname() {
		return editFirstname;
	}

	@Override
	public EditText getItemEditLastname() {
		return editLastname;
	}

	@Override
	public EditText getItemEditEmail() {
		return editEmail;
	}

	@Override
	public EditText getItemEditPassword() {
		return editPassword;
	}

	@Override
	public TextView getItemChooseCountry() {
		return chooseCountry;
	}

	@Override
	public View getItemButtonRegister() {
		return buttonRegister;
	}
}
