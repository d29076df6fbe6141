package com.belmevia.sdk.pub.gui.profile.controller;

/** A view holder the SDK registers at init. */
public class SCProfileViewHolder {
}
