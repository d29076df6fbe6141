package com.belmevia.sdk.pub.gui.profile.controller;

import com.belmevia.sdk.pub.gui.core.controller.IController;

/** The user's profile. */
public interface IProfileController extends IController<SCProfileViewHolder> {
}
