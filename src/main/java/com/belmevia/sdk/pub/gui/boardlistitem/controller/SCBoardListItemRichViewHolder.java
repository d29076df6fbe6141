package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/** A board row of a rich message (a picture, video …), whose text is the media's key; its text shows the kind. */
public class SCBoardListItemRichViewHolder extends SCBoardListItemTextViewHolder {

	public SCBoardListItemRichViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
	}
}
