package com.belmevia.sdk.pub.gui.addfriend.controller;

/** A view holder the SDK registers at init. */
public class SCAddFriendViewHolder {
}
