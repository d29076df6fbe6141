package com.belmevia.sdk.pub.gui.board.controller;

/** A view holder the SDK registers at init. */
public class SCBoardViewHolder {
}
