/*
 * Gives a friend's row the views found by BaseContactListItemViewHolder, inheriting the getters
 * IFriendListItemViewHolder requires and adding no views of its own.
 */
package com.belmevia.sdk.pub.gui.friendlistitem.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.core.BaseContactListItemViewHolder;

/** The views of a friend's row (C2CallSdk.vd().friendListItem()). */
public class SCFriendListItemViewHolder extends BaseContactListItemViewHolder implements IFriendListItemViewHolder {

	public SCFriendListItemViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
	}
}
