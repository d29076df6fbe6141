/*
 * Gives one SCViewDescription per SDK screen or list row, grouped by area; a controller resolves
 * its views through the description it is handed, and its view holder casts what it finds. Screens
 * and rows are described separately, so a list screen and its rows each take their own call.
 */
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

	// friends (sc_friends, sc_friend_listitem, sc_invite / sc_addfriend, sc_select_contacts)
	SCViewDescription friends();

	SCViewDescription friendListItem();

	SCViewDescription invite();

	SCViewDescription selectContacts();

	// the address book (sc_contacts; its rows are friendListItem()'s)
	SCViewDescription contacts();

	SCViewDescription contactDetail();

	SCViewDescription groupDetail();

	SCViewDescription groupMemberListItem();

	SCViewDescription profile();

	SCViewDescription verifyNumber();

	// media (sc_videocall, sc_audio_record, sc_share_location)
	SCViewDescription videoCall();

	SCViewDescription audioRecord();

	SCViewDescription shareLocation();
}
