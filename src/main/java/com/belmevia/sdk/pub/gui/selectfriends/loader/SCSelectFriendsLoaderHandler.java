/*
 * Queries every row of the friend table, sorted by display name without regard to case, keeps the
 * rows the filter provider accepts, and puts them into a new controller adapter on the list at
 * each load. It observes SCSelectionManager under selectionKey, so a selection change redraws the
 * rows and their decorators re-read isSelected. onCreate registers the observer and starts the
 * loader; onDestroy undoes both.
 */
package com.belmevia.sdk.pub.gui.selectfriends.loader;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.db.adapter.SCFriendCursorAdapter;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.provider.C2CallContentProvider;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerArrayAdapter;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandler;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.ISelectFriendListItemController;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.ISelectFriendListItemControllerFactory;
import com.belmevia.sdk.pub.gui.selectfriendlist.decorator.SCSelectFriendListItemDecorator;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.IListViewProvider;
import com.belmevia.sdk.pub.util.SCSelectionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Loads the friends and groups the filter provider accepts, by name, into the list, reloading
 * when the friend table changes; the rows are redrawn when the selection selectionKey changes.
 */
public class SCSelectFriendsLoaderHandler<F extends ISelectFriendListItemControllerFactory> implements ILoaderHandler, LoaderManager.LoaderCallbacks<Cursor>, Observer {
	/**
	 * The loader's id in the provider's LoaderManager; another loader on that manager with the
	 * same id would be taken for this one.
	 */
	private static final int LOADER_ID = 3;

	private final ILoaderHandlerContextProvider contextProvider;
	private final IListViewProvider listViewProvider;
	private final F itemControllerFactory;
	private final SCViewDescription itemViewDescription;
	private final IFilterProvider<SCFriendData, String> filterProvider;
	private final String selectionKey;
	/**
	 * The row layout; rows show check boxes only while it stays the default.
	 */
	private int listItemLayout = R.layout.sc_friend_listitem;
	private ArrayAdapter<SCFriendData> adapter;

	public SCSelectFriendsLoaderHandler(ILoaderHandlerContextProvider contextProvider, IListViewProvider listViewProvider, F itemControllerFactory,
			SCViewDescription itemViewDescription, IFilterProvider<SCFriendData, String> filterProvider, String selectionKey) {
		this.contextProvider = contextProvider;
		this.listViewProvider = listViewProvider;
		this.itemControllerFactory = itemControllerFactory;
		this.itemViewDescription = itemViewDescription;
		this.filterProvider = filterProvider;
		this.selectionKey = selectionKey;
	}

	/**
	 * Takes effect at the next load, when the adapter is made.
	 */
	public void setListItemLayout(int layout) {
		listItemLayout = layout;
	}

	@Override
	public void onCreate() {
		SCSelectionManager.instance().addObserver(selectionKey, this);
		// initLoader reuses a loader already registered under this id, and otherwise calls
		// onCreateLoader; either way onLoadFinished follows once data is there.
		contextProvider.getLoaderManager().initLoader(LOADER_ID, null, this);
	}

	@Override
	public void restart() {
		contextProvider.getLoaderManager().restartLoader(LOADER_ID, null, this);
	}

	@Override
	public void onDestroy() {
		SCSelectionManager.instance().removeObserver(selectionKey, this);
		contextProvider.getLoaderManager().destroyLoader(LOADER_ID);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// No projection or selection is given, so all columns and rows come back and filtering
		// happens in memory.
		return new CursorLoader(contextProvider.getLoaderActivity().getLoaderContext(), C2CallContentProvider.getContentUri(SCFriendData.class),
				null, null, null, "displayname COLLATE NOCASE");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
		List<SCFriendData> friends = new ArrayList<SCFriendData>();
		// moveToPosition returns false past the last row, which ends the loop; an empty cursor
		// gives an empty list.
		for (int i = 0; c.moveToPosition(i); i++) {
			SCFriendData friend = SCFriendCursorAdapter.toFriendData(c);
			// A null filter takes every row; the filter's second argument is always null here.
			if (filterProvider == null || filterProvider.accept(friend, null)) friends.add(friend);
		}
		// A new adapter replaces the old one on each load.
		adapter = new SCBaseControllerArrayAdapter<SCFriendData, ISelectFriendListItemController, F, IDecorator<ISelectFriendListItemController>>(
				contextProvider.getLoaderActivity().getLoaderContext(), friends, listItemLayout, itemControllerFactory, itemViewDescription, 0) {
			@Override
			protected IDecorator<ISelectFriendListItemController> onCreateDecorator(ISelectFriendListItemController controller) {
				// Compares the layout with the default: a custom layout hides the check box.
				return new SCSelectFriendListItemDecorator(listItemLayout == R.layout.sc_friend_listitem);
			}
		};
		ListView list = listViewProvider.getListView();
		// With no list, the adapter is still kept, so update keeps notifying it.
		if (list != null) list.setAdapter(adapter);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	@Override
	public void update(Observable observable, Object key) {
		// The key argument is ignored; before the first load finishes, adapter is null and nothing
		// happens.
		if (adapter != null) adapter.notifyDataSetChanged();
	}
}
