package com.belmevia.sdk.pub.gui.groupdetail.controller;

import android.widget.ListView;
import android.widget.TextView;

/** A group's details: its name and its members. */
public interface IGroupDetailViewHolder {
	ListView getItemListMembers();

	TextView getItemEditName();
}
