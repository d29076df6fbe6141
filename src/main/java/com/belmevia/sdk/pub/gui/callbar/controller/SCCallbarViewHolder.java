/*
 * Looks up the call bar's views once, at construction, through the view description keys declared
 * here, and exposes them to SCCallbarController. Mute and speaker are cast to CompoundButton
 * because the controller attaches checked-change listeners to them. Hang up can be any view that
 * takes a click listener.
 */
package com.belmevia.sdk.pub.gui.callbar.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/** The call bar: who is called, the call's status and duration, hang up, mute and speaker. */
public class SCCallbarViewHolder extends SCBaseViewHolder {
	/**
	 * Keys that vd.getView finds each view by. Any view it returns must be of the type cast to in
	 * the constructor, or that cast throws.
	 */
	public static final int VD_TEXT_NAME = nextVdIndex();
	public static final int VD_TEXT_STATUS = nextVdIndex();
	public static final int VD_TEXT_DURATION = nextVdIndex();
	public static final int VD_BUTTON_HANGUP = nextVdIndex();
	public static final int VD_BUTTON_MUTE = nextVdIndex();
	public static final int VD_BUTTON_SPEAKER = nextVdIndex();

	private final TextView textName;
	private final TextView textStatus;
	private final TextView textDuration;
	private final View buttonHangup;
	private final CompoundButton buttonMute;
	private final CompoundButton buttonSpeaker;

	public SCCallbarViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
		textName = (TextView) vd.getView(view, VD_TEXT_NAME);
		textStatus = (TextView) vd.getView(view, VD_TEXT_STATUS);
		textDuration = (TextView) vd.getView(view, VD_TEXT_DURATION);
		buttonHangup = vd.getView(view, VD_BUTTON_HANGUP);
		buttonMute = (CompoundButton) vd.getView(view, VD_BUTTON_MUTE);
		buttonSpeaker = (CompoundButton) vd.getView(view, VD_BUTTON_SPEAKER);
	}

	public TextView getItemTextName() {
		return textName;
	}

	public TextView getItemTextStatus() {
		return textStatus;
	}

	public TextView getItemTextDuration() {
		return textDuration;
	}

	public View getItemButtonHangup() {
		return buttonHangup;
	}

	public CompoundButton getItemButtonMute() {
		return buttonMute;
	}

	public CompoundButton getItemButtonSpeaker() {
		return buttonSpeaker;
	}
}
