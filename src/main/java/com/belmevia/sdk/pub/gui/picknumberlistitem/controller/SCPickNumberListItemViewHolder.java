package com.belmevia.sdk.pub.gui.picknumberlistitem.controller;

/** A view holder the SDK registers at init. */
public class SCPickNumberListItemViewHolder {
}
