/*
 * Holds the row views that every kind of board event uses, and looks them up once, at
 * construction, through the view description. Subclasses add the views their own event kind needs.
 * SCBoardListItemController writes the name, the time and the delivery status into these views.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/** What every board row shows: the picture, the name, the time and the delivery status. */
public class SCBoardListItemBaseViewHolder extends SCBasePictureViewHolder {
	/**
	 * Keys that vd.getView finds the views by; the subclasses take their own keys from nextVdIndex
	 * as well.
	 */
	public static final int VD_TEXT_NAME = nextVdIndex();
	public static final int VD_TEXT_TIME = nextVdIndex();
	public static final int VD_TEXT_STATUS = nextVdIndex();

	private final TextView textName;
	private final TextView textTime;
	private final TextView textStatus;

	public SCBoardListItemBaseViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
		textName = (TextView) vd.getView(view, VD_TEXT_NAME);
		textTime = (TextView) vd.getView(view, VD_TEXT_TIME);
		textStatus = (TextView) vd.getView(view, VD_TEXT_STATUS);
	}

	public TextView getItemTextName() {
		return textName;
	}

	public TextView getItemTextTime() {
		return textTime;
	}

	public TextView getItemTextStatus() {
		return textStatus;
	}
}
