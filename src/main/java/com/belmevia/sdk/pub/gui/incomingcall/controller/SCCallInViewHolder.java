package com.belmevia.sdk.pub.gui.incomingcall.controller;

/** A view holder the SDK registers at init. */
public class SCCallInViewHolder {
}
