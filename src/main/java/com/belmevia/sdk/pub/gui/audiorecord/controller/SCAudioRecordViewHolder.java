/*
 * Holds the recorder screen's three views: the record toggle, the send button and the elapsed-time
 * text. Each view is found through the view description by a static index.
 */
package com.belmevia.sdk.pub.gui.audiorecord.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/** The voice recorder: record / stop, send, and the time recorded. */
public class SCAudioRecordViewHolder extends SCBaseViewHolder {
	/**
	 * The indices come from nextVdIndex as each static field is initialized, in the order they are
	 * declared, and the view description maps each index to a view in the layout.
	 */
	public static final int VD_BUTTON_RECORD = nextVdIndex();
	public static final int VD_BUTTON_SEND = nextVdIndex();
	public static final int VD_TEXT_TIME = nextVdIndex();

	private final CompoundButton buttonRecord;
	private final View buttonSend;
	private final TextView textTime;

	public SCAudioRecordViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
		// The record view must be a CompoundButton, and the time view must be a TextView;
		// otherwise these casts throw.
		buttonRecord = (CompoundButton) vd.getView(view, VD_BUTTON_RECORD);
		buttonSend = vd.getView(view, VD_BUTTON_SEND);
		textTime = (TextView) vd.getView(view, VD_TEXT_TIME);
	}

	public CompoundButton getItemButtonRecord() {
		return buttonRecord;
	}

	public View getItemButtonSend() {
		return buttonSend;
	}

	public TextView getItemTextTime() {
		return textTime;
	}
}
