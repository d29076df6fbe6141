package com.belmevia.sdk.pub.gui.contactlistitem.controller;

/** A view holder the SDK registers at init. */
public class SCContactListItemViewHolder {
}
