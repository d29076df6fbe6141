package com.belmevia.sdk.pub.gui.core.controller;

/** Describes the SDK's views to its controllers. */
public interface IViewDescriptionFactory {
	// friends (sc_friends, sc_friend_listitem, sc_invite / sc_addfriend, sc_select_contacts)
	SCViewDescription friends();
	SCViewDescription friendListItem();
	SCViewDescription invite();
	SCViewDescription selectContacts();

	// the address book (sc_contacts; its rows are friendListItem()'s)
	SCViewDescription contacts();
}
