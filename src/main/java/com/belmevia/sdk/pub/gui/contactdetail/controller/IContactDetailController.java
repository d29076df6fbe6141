/*
 * Declares what a contact detail controller offers: the shown SCFriendData and its id, an editing
 * mode, the favourite state, and handlers for the picture and for calling one of the contact's
 * numbers.
 */
package com.belmevia.sdk.pub.gui.contactdetail.controller;

import android.view.View;

import com.belmevia.sdk.pub.common.SCPhoneNumberType;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IController;

/** The details of a friend or of a contact of the address book. */
public interface IContactDetailController extends IController<SCContactDetailViewHolder> {
	void setData(SCFriendData data);

	/** The friend or contact shown; null before it is set. */
	SCFriendData getExtraData();

	String getUserid();

	boolean isEditing();

	/** Leaving the editing mode keeps the name typed. */
	void setEditing(boolean editing);

	boolean isFavorite();

	void toggleFavorite();

	void onPictureViewClick(View v);

	void onNumberCallClicked(View view, SCPhoneNumberType numberType, String number);
}
