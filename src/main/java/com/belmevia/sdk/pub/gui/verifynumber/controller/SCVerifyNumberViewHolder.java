package com.belmevia.sdk.pub.gui.verifynumber.controller;

/** A view holder the SDK registers at init. */
public class SCVerifyNumberViewHolder {
}
