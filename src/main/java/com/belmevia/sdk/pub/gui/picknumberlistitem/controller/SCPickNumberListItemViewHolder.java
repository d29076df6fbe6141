/*
 * Finds a picker row's name and number views through the view description, each by its own VD_
 * index.
 */
package com.belmevia.sdk.pub.gui.picknumberlistitem.controller;

import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/** A row of the number picker: a name and what picking it dials or writes to. */
public class SCPickNumberListItemViewHolder extends SCBaseViewHolder {
	public static final int VD_TEXT_NAME = nextVdIndex();
	public static final int VD_TEXT_NUMBER = nextVdIndex();

	private final TextView textName;
	private final TextView textNumber;

	public SCPickNumberListItemViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
		textName = (TextView) vd.getView(view, VD_TEXT_NAME);
		// PickNumberFactory fills the number view with the entry's detail: the e-mail for a friend
		// row, the number for a phone row.
		textNumber = (TextView) vd.getView(view, VD_TEXT_NUMBER);
	}

	public TextView getItemTextName() {
		return textName;
	}

	public TextView getItemTextNumber() {
		return textNumber;
	}
}
