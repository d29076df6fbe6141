package com.belmevia.sdk.pub.gui.sharelocation.controller;

/** A view holder the SDK registers at init. */
public class SCShareLocationViewHolder {
}
