/*
 * Keeps the address book's loader state for a subclass: the row controller factory, row
 * description and filter provider it was built with, and the current filter query. The base loader
 * handler asks createAdapter for an adapter over each loaded cursor, which is left to the
 * subclass's onCreateAapder. setFilterQuery is the path from the filter input: it stores the text
 * and restarts loading, so the next load can read it through getFilterQuery.
 */
package com.belmevia.sdk.pub.gui.contacts.loader;

import android.database.Cursor;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.IContactListItemController;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.IContactListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.gui.core.loaderhandler.SCBaseLoaderHandler;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.IListViewProvider;

/**
 * Loads the address book's contacts (loader 7) into the adapter onCreateAapder makes; the
 * subclass's onCreateLoader queries ContactsContract, narrowed by getFilterQuery().
 */
public abstract class SCContactsLoaderHandler extends
		SCBaseLoaderHandler<SCBaseControllerCursorAdapter<SCFriendData, IContactListItemController, IContactListItemControllerFactory, IDecorator<IContactListItemController>>> {
	private final IContactListItemControllerFactory itemMediatorFactory;
	private final SCViewDescription itemViewDescription;
	private final IFilterProvider<SCFriendData, String> filterProvider;
	/**
	 * Null until the first setFilterQuery; the controller passes trimmed text, possibly empty.
	 */
	private String filterQuery;

	public SCContactsLoaderHandler(ILoaderHandlerContextProvider contextProvider, IListViewProvider listViewProvider,
			IContactListItemControllerFactory itemMediatorFactory, SCViewDescription itemViewDescription,
			IFilterProvider<SCFriendData, String> filterProvider) {
		super(contextProvider, listViewProvider, 0x07);
		this.itemMediatorFactory = itemMediatorFactory;
		this.itemViewDescription = itemViewDescription;
		this.filterProvider = filterProvider;
	}

	protected abstract SCBaseControllerCursorAdapter<SCFriendData, IContactListItemController, IContactListItemControllerFactory, IDecorator<IContactListItemController>> onCreateAapder(Cursor c);

	@Override
	protected SCBaseControllerCursorAdapter<SCFriendData, IContactListItemController, IContactListItemControllerFactory, IDecorator<IContactListItemController>> createAdapter(Cursor c) {
		// Only a hand-off; the adapter's layout, decorator and factory are all the subclass's
		// choice, with the getters below supplying the stored parts.
		return onCreateAapder(c);
	}

	/** The text of the filter input; null or empty: all contacts. */
	public String getFilterQuery() {
		return filterQuery;
	}

	/** Loads the contacts again, narrowed by query. */
	public void setFilterQuery(String query) {
		filterQuery = query;
		// The query is stored before restart() so the reload already sees it; no check skips a
		// query equal to the last one, so every call reloads.
		restart();
	}

	public IContactListItemControllerFactory getItemMediatorFactory() {
		return itemMediatorFactory;
	}

	public SCViewDescription getItemViewDescription() {
		return itemViewDescription;
	}

	public IFilterProvider<SCFriendData, String> getFilterProvider() {
		return filterProvider;
	}
}
