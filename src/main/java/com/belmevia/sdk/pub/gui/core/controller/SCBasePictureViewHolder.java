package com.belmevia.sdk.pub.gui.core.controller;

/** A view holder the SDK registers at init. */
public class SCBasePictureViewHolder {
}
