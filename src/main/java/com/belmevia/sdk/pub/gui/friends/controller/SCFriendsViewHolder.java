package com.belmevia.sdk.pub.gui.friends.controller;

/** A view holder the SDK registers at init. */
public class SCFriendsViewHolder {
}
