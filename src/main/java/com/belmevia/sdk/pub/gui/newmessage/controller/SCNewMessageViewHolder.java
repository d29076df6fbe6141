package com.belmevia.sdk.pub.gui.newmessage.controller;

/** A view holder the SDK registers at init. */
public class SCNewMessageViewHolder {
}
