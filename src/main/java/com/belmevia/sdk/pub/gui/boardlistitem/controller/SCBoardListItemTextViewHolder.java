/*
 * Adds the message text view to the common row views. The rich holder extends this class, so
 * getItemTextMessage exists on both text and rich rows.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/** A board row of a text message. */
public class SCBoardListItemTextViewHolder extends SCBoardListItemBaseViewHolder {
	public static final int VD_TEXT_MESSAGE = nextVdIndex();

	private final TextView textMessage;

	public SCBoardListItemTextViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
		textMessage = (TextView) vd.getView(view, VD_TEXT_MESSAGE);
	}

	public TextView getItemTextMessage() {
		return textMessage;
	}
}
