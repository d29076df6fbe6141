package com.belmevia.sdk.pub.gui.selectfriends.controller;

/** A view holder the SDK registers at init. */
public class SCSelectFriendsViewHolder {
}
