/*
 * Chosen by SCBoardListItemController for CallIn and CallOut events; its extra text view receives
 * the call-in or call-out label.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/** A board row of a call. */
public class SCBoardListItemCallViewHolder extends SCBoardListItemBaseViewHolder {
	public static final int VD_TEXT_CALL = nextVdIndex();

	private final TextView textCall;

	public SCBoardListItemCallViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
		textCall = (TextView) vd.getView(view, VD_TEXT_CALL);
	}

	public TextView getItemTextCall() {
		return textCall;
	}
}
