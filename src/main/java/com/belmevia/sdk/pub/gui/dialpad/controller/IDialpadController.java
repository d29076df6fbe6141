package com.belmevia.sdk.pub.gui.dialpad.controller;

import com.belmevia.sdk.pub.gui.core.controller.IController;

/** The dial pad's controller. */
public interface IDialpadController extends IController<SCDialpadViewHolder> {
	/** Lets the user pick whom to call; the pick becomes the number. */
	void pickNumber();
}
