package com.belmevia.sdk.pub.gui.invite.controller;

/** A view holder the SDK registers at init. */
public class SCInviteViewHolder {
}
