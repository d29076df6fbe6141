package com.belmevia.sdk.pub.gui.dialpad.controller;

/** A view holder the SDK registers at init. */
public class SCDialpadViewHolder {
}
