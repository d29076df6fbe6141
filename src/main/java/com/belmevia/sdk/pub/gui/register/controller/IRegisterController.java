package com.belmevia.sdk.pub.gui.register.controller;

import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.gui.core.controller.IController;

/** The register screen's controller. */
public interface IRegisterController extends IController<IRegisterViewHolder> {
	/** Fills the fields from data. */
	void setData(SCRegistrationData data);
}
