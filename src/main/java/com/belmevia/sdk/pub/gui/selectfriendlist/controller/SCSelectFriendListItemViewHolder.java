package com.belmevia.sdk.pub.gui.selectfriendlist.controller;

/** A view holder the SDK registers at init. */
public class SCSelectFriendListItemViewHolder {
}
