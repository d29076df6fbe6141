package com.belmevia.sdk.pub.gui.picknumber.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.picknumber.controller.core.SCBasePickNumberViewHolder;

/** The popup of PickNumberFactory. */
public class SCPickNumberViewHolder extends SCBasePickNumberViewHolder {
	public SCPickNumberViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
	}
}
