/*
 * Holds the address book's list view and filter input, both found by the base filter-list holder;
 * the controller reads them.
 */
package com.belmevia.sdk.pub.gui.contacts.controller;

import android.view.View;

import com.belmevia.sdk.pub.gui.core.controller.SCBaseFilterListViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/** The address book's list and its filter input. */
public class SCContactsViewHolder extends SCBaseFilterListViewHolder {

	public SCContactsViewHolder(View view, SCViewDescription vd) {
		super(view, vd);
	}
}
