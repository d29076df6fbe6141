/*
 * Looks up a contact detail screen's extra views through the view description, beside the picture
 * the base holder finds. The four VD_ indices come from nextVdIndex() as the class initialises,
 * and the constructor resolves each into a field once; the decorator then reads them through the
 * getters and checks each for null.
 */
package com.belmevia.sdk.pub.gui.contactdetail.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/** A contact's details: picture, name (editable while editing), e-mail, a row per number, favourite. */
public class SCContactDetailViewHolder extends SCBasePictureViewHolder {
	public static final int VD_EDIT_NAME = nextVdIndex();
	public static final int VD_TEXT_EMAIL = nextVdIndex();
	public static final int VD_LAYOUT_NUMBERS = nextVdIndex();
	public static final int VD_CHECK_FAVORITE = nextVdIndex();

	private final TextView editName;
	private final TextView textEmail;
	private final ViewGroup layoutNumbers;
	private final CompoundButton checkFavorite;

	public SCContactDetailViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
		// Each cast throws ClassCastException when the described view has another type, e.g. a
		// plain View where a CompoundButton is expected.
		editName = (TextView) vd.getView(view, VD_EDIT_NAME);
		textEmail = (TextView) vd.getView(view, VD_TEXT_EMAIL);
		layoutNumbers = (ViewGroup) vd.getView(view, VD_LAYOUT_NUMBERS);
		checkFavorite = (CompoundButton) vd.getView(view, VD_CHECK_FAVORITE);
	}

	public TextView getItemEditName() {
		return editName;
	}

	public TextView getItemTextEmail() {
		return textEmail;
	}

	public ViewGroup getItemLayoutNumbers() {
		return layoutNumbers;
	}

	public CompoundButton getItemCheckFavorite() {
		return checkFavorite;
	}
}
