/*
 * Lets callers show, hide or flip the address book's filter input, beside the usual controller
 * lifecycle.
 */
package com.belmevia.sdk.pub.gui.contacts.controller;

import com.belmevia.sdk.pub.gui.core.controller.IController;

/** The address book: its contacts with a phone number, narrowed by the filter input. */
public interface IContactsController extends IController<SCContactsViewHolder> {
	void showFilterInput(boolean show);

	void toggleFilterInput();
}
