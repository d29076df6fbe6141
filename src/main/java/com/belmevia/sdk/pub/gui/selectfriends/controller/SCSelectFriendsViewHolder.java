/*
 * Holds only what the base list holder finds; the list itself comes from there through
 * getItemList.
 */
package com.belmevia.sdk.pub.gui.selectfriends.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseListViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/** The list of friends and groups to choose from. */
public class SCSelectFriendsViewHolder extends SCBaseListViewHolder {
	public SCSelectFriendsViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
	}
}
