package com.belmevia.sdk.pub.gui.changepassword.controller;

/** A view holder the SDK registers at init. */
public class SCChangePassViewHolder {
}
