package com.belmevia.sdk.pub.gui.core.controller;

/** Describes the SDK's views to its controllers. */
public interface IViewDescriptionFactory {
	SCViewDescription login();

	SCViewDescription register();

	SCViewDescription contactDetail();

	SCViewDescription groupDetail();

	SCViewDescription groupMemberListItem();

	SCViewDescription profile();

	SCViewDescription verifyNumber();
}
