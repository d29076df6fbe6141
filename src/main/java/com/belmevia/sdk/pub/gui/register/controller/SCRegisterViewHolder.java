package com.belmevia.sdk.pub.gui.register.controller;

/** A view holder the SDK registers at init. */
public class SCRegisterViewHolder {
}
