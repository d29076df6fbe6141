/*
 * Contract of the friends list controller. It has a list modus that switches between browsing and
 * choosing rows to delete, a filter input that can be shown and hidden, and a bulk delete of the
 * chosen rows. It also has a factory hook that builds the loader handler filling the list.
 */
package com.belmevia.sdk.pub.gui.friends.controller;

import com.belmevia.sdk.pub.gui.core.common.SCListModus;
import com.belmevia.sdk.pub.gui.core.controller.IController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescriptionMap;
import com.belmevia.sdk.pub.gui.core.loaderhandler.IFriendLoaderHandler;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemControllerFactory;
import com.belmevia.sdk.pub.util.IListViewProvider;

/** The friends list: friends and groups, a filter, and deleting the chosen ones. */
public interface IFriendsController extends IController<SCFriendsViewHolder> {
	/** The selection (SCSelectionManager) of the rows chosen for deletion. */
	String SELECTION_KEY = "sc_friends_delete";

	SCListModus getListModus();

	/** Delete while rows are chosen; Normal releases them. */
	void setListModus(SCListModus modus);

	void toggleFilterInput();

	/** Deletes the chosen friends and groups at the backend. */
	void deleteSelectedFriends();

	/**
	 * Builds the loader that fills the list given by listViewProvider, making its rows with
	 * itemControllerFactory and the descriptions in itemDescriptions.
	 */
	IFriendLoaderHandler<?> onCreateLoaderHandler(IListViewProvider listViewProvider, ILoaderHandlerContextProvider contextProvider,
			IFriendListItemControllerFactory itemControllerFactory, SCViewDescriptionMap itemDescriptions);
}
