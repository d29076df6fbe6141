package com.belmevia.sdk.pub.gui.selectcontacts.controller;

/** A view holder the SDK registers at init. */
public class SCSelectContactsViewHolder {
}
