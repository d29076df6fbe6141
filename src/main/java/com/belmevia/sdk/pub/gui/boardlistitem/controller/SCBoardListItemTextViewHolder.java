package com.belmevia.sdk.pub.gui.boardlistitem.controller;

/** A view holder the SDK registers at init. */
public class SCBoardListItemTextViewHolder {
}
