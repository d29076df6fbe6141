package com.belmevia.sdk.pub.gui.groupmembers.controller;

/** A view holder the SDK registers at init. */
public class SCGroupMemberListItemViewHolder {
}
