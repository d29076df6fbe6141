/*
 * The views a group detail controller reads: the members list, the name field, and the list of
 * friends who can be added.
 */
package com.belmevia.sdk.pub.gui.groupdetail.controller;

import android.widget.ListView;
import android.widget.TextView;

/** A group's details: its name, its members, and the friends to add while editing. */
public interface IGroupDetailViewHolder {
	ListView getItemListMembers();

	TextView getItemEditName();

	ListView getItemListAdd();
}
