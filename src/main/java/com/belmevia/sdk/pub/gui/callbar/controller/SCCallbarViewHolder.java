package com.belmevia.sdk.pub.gui.callbar.controller;

/** A view holder the SDK registers at init. */
public class SCCallbarViewHolder {
}
