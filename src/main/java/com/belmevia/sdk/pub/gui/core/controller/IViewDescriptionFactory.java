package com.belmevia.sdk.pub.gui.core.controller;

/** Describes the SDK's views to its controllers. */
public interface IViewDescriptionFactory {
	SCViewDescription login();

	SCViewDescription register();

	SCViewDescription dialpad();

	SCViewDescription callbar();

	SCViewDescription pickNumber();

	SCViewDescription pickNumberListItem();

	SCViewDescription board();

	SCViewDescription boardListItem();

	SCViewDescription newMessage();
}
