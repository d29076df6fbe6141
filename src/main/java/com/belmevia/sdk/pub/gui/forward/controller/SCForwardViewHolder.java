package com.belmevia.sdk.pub.gui.forward.controller;

/** A view holder the SDK registers at init. */
public class SCForwardViewHolder {
}
