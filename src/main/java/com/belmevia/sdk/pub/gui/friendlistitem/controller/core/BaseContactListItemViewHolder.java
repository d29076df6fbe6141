/*
 * Looks up a contact row's views through the SCViewDescription, each under a VD index taken from
 * nextVdIndex when the class is initialized, and keeps them for the row's controller. Subclasses
 * such as the friend row's holder share these indexes.
 */
package com.belmevia.sdk.pub.gui.friendlistitem.controller.core;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * The views of a friend's or a contact's row: picture, name, online status (text and icon), the
 * check box that shows the row is chosen, and the details button.
 */
public class BaseContactListItemViewHolder extends SCBasePictureViewHolder {
	/**
	 * Each index is a separate nextVdIndex() call; the view description maps these numbers to the
	 * row's actual views.
	 */
	public static final int VD_TEXT_NAME = nextVdIndex();
	public static final int VD_TEXT_STATUS = nextVdIndex();
	public static final int VD_IMAGE_STATUS = nextVdIndex();
	public static final int VD_CHECK_SELECTED = nextVdIndex();
	public static final int VD_BUTTON_DETAILS = nextVdIndex();

	private final TextView textName;
	private final TextView textStatus;
	private final ImageView imageStatus;
	private final CheckBox checkSelected;
	private final View buttonDetails;

	public BaseContactListItemViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
		textName = (TextView) vd.getView(view, VD_TEXT_NAME);
		textStatus = (TextView) vd.getView(view, VD_TEXT_STATUS);
		imageStatus = (ImageView) vd.getView(view, VD_IMAGE_STATUS);
		// The casts throw ClassCastException if the description maps an index to a view of another
		// type; the details button is kept as a plain View, so any view can serve as it.
		checkSelected = (CheckBox) vd.getView(view, VD_CHECK_SELECTED);
		buttonDetails = vd.getView(view, VD_BUTTON_DETAILS);
	}

	public TextView getItemTextName() {
		return textName;
	}

	public TextView getItemTextStatus() {
		return textStatus;
	}

	public ImageView getItemImageStatus() {
		return imageStatus;
	}

	public CheckBox getItemCheckSelected() {
		return checkSelected;
	}

	public View getItemButtonDetails() {
		return buttonDetails;
	}
}
