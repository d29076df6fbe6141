package com.belmevia.sdk.pub.gui.offerwallitem.controller;

/** A view holder the SDK registers at init. */
public class SCOfferwallItemViewHolder {
}
