/*
 * Runs a screen listing friends and groups to choose from. After creation it builds a loader
 * handler that fills this holder's list, giving it the filter, selectionKey and a row factory
 * bound to the same key, and it destroys the handler with the screen. Rows are made from the
 * friendListItem view description. The bind step does nothing, because all list content comes from
 * the handler.
 */
package com.belmevia.sdk.pub.gui.selectfriends.controller;

import android.view.View;
import android.widget.ListView;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescriptionMap;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.ISelectFriendListItemControllerFactory;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.SCSelectFriendListItemControllerFactory;
import com.belmevia.sdk.pub.gui.selectfriends.loader.SCSelectFriendsLoaderHandler;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.IListViewProvider;

/**
 * Lists the friends and groups the filter provider accepts; a tap on a row chooses it in the
 * selection selectionKey (SCSelectionManager), where the screen's owner observes it.
 */
public class SCSelectFriendsController extends SCBaseController<SCSelectFriendsViewHolder> implements ISelectFriendsController, IListViewProvider {
	private final IFilterProvider<SCFriendData, String> filterProvider;
	private final String selectionKey;
	/**
	 * Null until onPostCreate runs.
	 */
	private SCSelectFriendsLoaderHandler<ISelectFriendListItemControllerFactory> loaderHandler;

	public SCSelectFriendsController(View view, SCViewDescription vd, IFilterProvider<SCFriendData, String> filterProvider, String selectionKey) {
		super(view, vd);
		this.filterProvider = filterProvider;
		this.selectionKey = selectionKey;
	}

	@Override
	protected SCSelectFriendsViewHolder onCreateViewHolder(View view, SCViewDescription vd) {
		return new SCSelectFriendsViewHolder(view, vd);
	}

	@Override
	protected void onBindViewHolder(SCSelectFriendsViewHolder viewHolder) {
	}

	@Override
	public void onPostCreate() {
		super.onPostCreate();
		// The fragment must be an ILoaderHandlerContextProvider, or the cast throws
		// ClassCastException.
		loaderHandler = onCreateLoaderHandler(this, (ILoaderHandlerContextProvider) getFragment(),
				new SCSelectFriendListItemControllerFactory(selectionKey, getResultDispatcher()),
				new SCViewDescriptionMap(C2CallSdk.vd().friendListItem()));
		// Registers the selection observer and starts the load.
		loaderHandler.onCreate();
	}

	@Override
	public synchronized void onDestroy() {
		// Null when onPostCreate never ran.
		if (loaderHandler != null) loaderHandler.onDestroy();
		super.onDestroy();
	}

	/**
	 * A hook that can be overridden to supply another handler. The default uses only the first
	 * description in the map, and passes the handler this controller's own filterProvider and
	 * selectionKey rather than parameters.
	 */
	public SCSelectFriendsLoaderHandler<ISelectFriendListItemControllerFactory> onCreateLoaderHandler(IListViewProvider listViewProvider,
			ILoaderHandlerContextProvider contextProvider, ISelectFriendListItemControllerFactory itemControllerFactory,
			SCViewDescriptionMap itemDescriptions) {
		return new SCSelectFriendsLoaderHandler<ISelectFriendListItemControllerFactory>(contextProvider, listViewProvider, itemControllerFactory,
				itemDescriptions.get(0), filterProvider, selectionKey);
	}

	@Override
	public ListView getListView() {
		// The handler sets its adapter on this list.
		return getViewHolder().getItemList();
	}
}
