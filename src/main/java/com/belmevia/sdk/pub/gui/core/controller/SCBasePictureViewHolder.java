/*
 * Adds an ImageView found through the description by VD_IMAGE_PICTURE, resolved once in the
 * constructor and kept in a final field.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.view.View;
import android.widget.ImageView;

/** A view holder with a user's or a group's picture. */
public class SCBasePictureViewHolder extends SCBaseViewHolder {
	public static final int VD_IMAGE_PICTURE = nextVdIndex();

	private final ImageView picture;

	public SCBasePictureViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
		picture = (ImageView) vd.getView(view, VD_IMAGE_PICTURE);
	}

	public ImageView getItemPicture() {
		return picture;
	}
}
