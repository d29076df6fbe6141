package com.belmevia.sdk.pub.gui.picknumber.controller.core;

/** A view holder the SDK registers at init. */
public class SCBasePickNumberViewHolder {
}
