package com.belmevia.sdk.pub.gui.forgotpassword.controller;

/** A view holder the SDK registers at init. */
public class SCForgotPassViewHolder {
}
