package com.belmevia.sdk.pub.gui.picknumber.controller;

/** A view holder the SDK registers at init. */
public class SCPickNumberViewHolder {
}
