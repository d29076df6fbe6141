package com.belmevia.sdk.pub.gui.contactdetail.controller;

/** A view holder the SDK registers at init. */
public class SCContactDetailViewHolder {
}
