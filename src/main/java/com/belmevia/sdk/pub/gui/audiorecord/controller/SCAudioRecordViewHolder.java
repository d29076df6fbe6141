package com.belmevia.sdk.pub.gui.audiorecord.controller;

/** A view holder the SDK registers at init. */
public class SCAudioRecordViewHolder {
}
