package com.belmevia.sdk.pub.gui.friendlistitem.controller;

/** A view holder the SDK registers at init. */
public class SCFriendListItemViewHolder {
}
