/*
 * Looks up the new-message views once, when built, from a view description and keeps them for the
 * controller and decorator, which read them through the INewMessageViewHolder getters. Each view
 * is found by its VD_ index rather than by a layout id, so any layout whose description maps those
 * indices can back the screen.
 */
package com.belmevia.sdk.pub.gui.newmessage.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/** The views of the new-message screen and of the chat input. */
public class SCNewMessageViewHolder extends SCBaseViewHolder implements INewMessageViewHolder {
	/**
	 * Indices taken from nextVdIndex() during class initialization, in declaration order; the
	 * description maps each one to a view of the layout, and the constructor asks for each in
	 * turn.
	 */
	public static final int VD_EDIT_MESSAGE = nextVdIndex();
	public static final int VD_TEXT_NAME = nextVdIndex();
	public static final int VD_TEXT_NUMBER = nextVdIndex();
	public static final int VD_TEXT_TO = nextVdIndex();
	public static final int VD_CONTAINER_TO = nextVdIndex();
	public static final int VD_BUTTON_SEND = nextVdIndex();
	public static final int VD_BUTTON_ATTACH = nextVdIndex();
	public static final int VD_CHECKBOX_SECURE = nextVdIndex();
	public static final int VD_BUTTON_SHARE_FACEBOOK = nextVdIndex();
	public static final int VD_CONTAINER_SHARE = nextVdIndex();
	public static final int VD_TEXT_PRICE = nextVdIndex();
	public static final int VD_TEXT_SMS_CHAR_COUNT = nextVdIndex();

	/**
	 * Set once by the constructor; null where the layout has no such view.
	 */
	private final TextView editMessage;
	private final TextView textName;
	private final TextView textNumber;
	private final TextView textTo;
	private final View containerTo;
	private final View buttonSend;
	private final View buttonAttach;
	private final CompoundButton checkboxSecure;
	private final CompoundButton buttonShareFacebook;
	private final View containerShare;
	private final TextView textPrice;
	private final TextView textSmsCharCount;

	/**
	 * Resolves every view right away; a view that exists but has the wrong class fails its cast
	 * here with ClassCastException, not later in the decorator.
	 */
	public SCNewMessageViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
		editMessage = (TextView) vd.getView(view, VD_EDIT_MESSAGE);
		textName = (TextView) vd.getView(view, VD_TEXT_NAME);
		textNumber = (TextView) vd.getView(view, VD_TEXT_NUMBER);
		textTo = (TextView) vd.getView(view, VD_TEXT_TO);
		containerTo = vd.getView(view, VD_CONTAINER_TO);
		buttonSend = vd.getView(view, VD_BUTTON_SEND);
		buttonAttach = vd.getView(view, VD_BUTTON_ATTACH);
		checkboxSecure = (CompoundButton) vd.getView(view, VD_CHECKBOX_SECURE);
		buttonShareFacebook = (CompoundButton) vd.getView(view, VD_BUTTON_SHARE_FACEBOOK);
		containerShare = vd.getView(view, VD_CONTAINER_SHARE);
		textPrice = (TextView) vd.getView(view, VD_TEXT_PRICE);
		textSmsCharCount = (TextView) vd.getView(view, VD_TEXT_SMS_CHAR_COUNT);
	}

	@Override
	public TextView getItemEditMessage() {
		return editMessage;
	}

	@Override
	public TextView getItemTextName() {
		return textName;
	}

	@Override
	public TextView getItemTextNumber() {
		return textNumber;
	}

	@Override
	public TextView getItemTextTo() {
		return textTo;
	}

	@Override
	public View getItemContainerTo() {
		return containerTo;
	}

	@Override
	public View getItemButtonSend() {
		return buttonSend;
	}

	@Override
	public View getItemButtonAttach() {
		return buttonAttach;
	}

	@Override
	public CompoundButton getItemCheckboxSecure() {
		return checkboxSecure;
	}

	/**
	 * Returns the toggle found under VD_BUTTON_SHARE_FACEBOOK.
	 */
	@Override
	public CompoundButton getItemButtonShareFaacebook() {
		return buttonShareFacebook;
	}

	@Override
	public View getItemContainerShare() {
		return containerShare;
	}

	@Override
	public TextView getItemTextPrice() {
		return textPrice;
	}

	@Override
	public TextView getItemTextSmsCharCount() {
		return textSmsCharCount;
	}
}
