/*
 * Adds nothing to SCBaseFilterListViewHolder; SCBoardController reaches the list and the filter
 * input through the inherited getters.
 */
package com.belmevia.sdk.pub.gui.board.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseFilterListViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/** The board: its list of events and the input that filters them. */
public class SCBoardViewHolder extends SCBaseFilterListViewHolder {
	public SCBoardViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
	}
}
