/*
 * Adds the image view for a rich message's thumbnail to the text row. SCBoardListItemController
 * sets the image's tag to the key the row waits for, so a late download can tell whether the row
 * still shows that message.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.view.View;
import android.widget.ImageView;

import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * A board row of a rich message (a picture, video …), whose text is the media's key; its text shows
 * the kind, its image a picture once it is downloaded.
 */
public class SCBoardListItemRichViewHolder extends SCBoardListItemTextViewHolder {
	public static final int VD_IMAGE_RICH = nextVdIndex();

	private final ImageView imageRich;

	public SCBoardListItemRichViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
		imageRich = (ImageView) vd.getView(view, VD_IMAGE_RICH);
	}

	public ImageView getItemImageRich() {
		return imageRich;
	}
}
