package com.belmevia.sdk.pub.gui.callmelink.controller;

/** A view holder the SDK registers at init. */
public class SCCallMeLinkViewHolder {
}
