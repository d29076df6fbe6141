package com.belmevia.sdk.pub.gui.login.controller;

/** A view holder the SDK registers at init. */
public class SCLoginViewHolder {
}
