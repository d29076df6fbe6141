package com.belmevia.sdk.pub.gui.core.controller;

/** Describes the SDK's views to its controllers. */
public interface IViewDescriptionFactory {
	SCViewDescription board();

	SCViewDescription boardListItem();

	SCViewDescription newMessage();
}
