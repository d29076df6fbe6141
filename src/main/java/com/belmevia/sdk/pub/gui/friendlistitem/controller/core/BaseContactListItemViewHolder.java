package com.belmevia.sdk.pub.gui.friendlistitem.controller.core;

/** A view holder the SDK registers at init. */
public class BaseContactListItemViewHolder {
}
