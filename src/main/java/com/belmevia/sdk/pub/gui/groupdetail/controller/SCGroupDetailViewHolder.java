package com.belmevia.sdk.pub.gui.groupdetail.controller;

/** A view holder the SDK registers at init. */
public class SCGroupDetailViewHolder {
}
