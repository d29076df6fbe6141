package com.belmevia.sdk.pub.gui.offerwall.controller;

/** A view holder the SDK registers at init. */
public class SCOfferwallViewHolder {
}
