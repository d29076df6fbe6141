package com.belmevia.sdk.pub.gui.contacts.controller;

/** A view holder the SDK registers at init. */
public class SCContactsViewHolder {
}
