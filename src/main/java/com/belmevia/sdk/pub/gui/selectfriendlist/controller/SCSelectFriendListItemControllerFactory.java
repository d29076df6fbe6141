/*
 * Gives every row it makes the same selectionKey, so all rows of one list toggle into one
 * selection, and hands out the result dispatcher it was built with.
 */
package com.belmevia.sdk.pub.gui.selectfriendlist.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/** Rows that choose their friend or group in the selection selectionKey. */
public class SCSelectFriendListItemControllerFactory implements ISelectFriendListItemControllerFactory {
	private final String selectionKey;
	/**
	 * Kept only so that getResultDispatcher can return it.
	 */
	private final SCActivityResultDispatcher resultDispatcher;

	public SCSelectFriendListItemControllerFactory(String selectionKey, SCActivityResultDispatcher resultDispatcher) {
		this.selectionKey = selectionKey;
		this.resultDispatcher = resultDispatcher;
	}

	@Override
	public ISelectFriendListItemController onCreateController(View view, SCViewDescription vd, SCFriendData friend) {
		// Makes a new controller on each call; the dispatcher is not passed to the row.
		return new SCSelectFriendListItemController(view, vd, friend, selectionKey);
	}

	@Override
	public SCActivityResultDispatcher getResultDispatcher() {
		return resultDispatcher;
	}
}
