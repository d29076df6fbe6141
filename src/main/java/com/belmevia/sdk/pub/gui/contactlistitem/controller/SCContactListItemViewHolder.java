/*
 * Holds an address-book row's views, all found by the shared base row holder from the given
 * description; it adds nothing of its own.
 */
package com.belmevia.sdk.pub.gui.contactlistitem.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.core.BaseContactListItemViewHolder;

/** The views of an address-book contact's row: the friend row's (C2CallSdk.vd().friendListItem()). */
public class SCContactListItemViewHolder extends BaseContactListItemViewHolder {

	public SCContactListItemViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
	}
}
