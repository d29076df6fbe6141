package com.belmevia.sdk.pub.gui.selectcontactlist.controller;

/** A view holder the SDK registers at init. */
public class SCSelectContactItemViewHolder {
}
