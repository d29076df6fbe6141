package com.belmevia.sdk.pub.gui.videocall.controller;

/** A view holder the SDK registers at init. */
public class SCVideoCallViewHolder {
}
