package com.belmevia.sdk.pub.gui.videocall.controller;

import com.belmevia.sdk.pub.gui.core.controller.IController;

/** The video call screen. */
public interface IVideoCallController extends IController<SCVideoCallViewHolder> {
	/** Shows or hides the call's controls. */
	void showControls(boolean show);

	/** The video shows: the own preview starts. */
	void onStartVideo();
}
