/*
 * Builds a CursorLoader over the friend table with a WHERE clause assembled from optional
 * conditions, sorted by display name without regard to case. setFilterQuery stores the query and
 * restarts the loader, so onCreateLoader rebuilds the selection with it. Between onCreate and
 * onDestroy the handler also listens to presence changes, and on the main thread it redraws the
 * current rows without reloading them.
 */
package com.belmevia.sdk.pub.gui.core.loaderhandler;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.core.DataProviders;
import com.belmevia.sdk.pub.data.IDataChangedListener;
import com.belmevia.sdk.pub.db.adapter.SCFriendCursorAdapter;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.provider.C2CallContentProvider;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemController;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemControllerFactory;
import com.belmevia.sdk.pub.util.IListViewProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the friends and groups from the database, by name, narrowed by the filter query. The
 * loader reloads when the friend table changes; a change of presence redraws the rows.
 */
public class SCFriendLoaderHandler
		extends SCBaseLoaderHandler<SCBaseControllerCursorAdapter<SCFriendData, IFriendListItemController, IFriendListItemControllerFactory, IDecorator<IFriendListItemController>>>
		implements IFriendLoaderHandler<SCBaseControllerCursorAdapter<SCFriendData, IFriendListItemController, IFriendListItemControllerFactory, IDecorator<IFriendListItemController>>>,
		IDataChangedListener {
	private final IFriendListItemControllerFactory itemControllerFactory;
	private final SCViewDescription itemViewDescription;
	/**
	 * Bound to the main looper, so presence callbacks arriving on any thread reach the adapter on
	 * the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Read only in onCreateLoader; a new value takes effect through the restart that
	 * setFilterQuery triggers.
	 */
	private String filterQuery;

	public SCFriendLoaderHandler(ILoaderHandlerContextProvider contextProvider, IListViewProvider listViewProvider,
			IFriendListItemControllerFactory itemControllerFactory, SCViewDescription itemViewDescription, int loaderId) {
		super(contextProvider, listViewProvider, loaderId);
		this.itemControllerFactory = itemControllerFactory;
		this.itemViewDescription = itemViewDescription;
	}

	/** The adapter for the rows, without a cursor yet. */
	protected SCBaseControllerCursorAdapter<SCFriendData, IFriendListItemController, IFriendListItemControllerFactory, IDecorator<IFriendListItemController>> onCreateAapder() {
		// Passes a null cursor; createAdapter swaps the first loaded cursor in right after.
		return new SCFriendCursorAdapter(getContext(), null, R.layout.sc_friend_listitem, getItemControllerFactory(), getItemViewDescription(), 0);
	}

	@Override
	protected SCBaseControllerCursorAdapter<SCFriendData, IFriendListItemController, IFriendListItemControllerFactory, IDecorator<IFriendListItemController>> createAdapter(Cursor c) {
		SCBaseControllerCursorAdapter<SCFriendData, IFriendListItemController, IFriendListItemControllerFactory, IDecorator<IFriendListItemController>> adapter = onCreateAapder();
		adapter.swapCursor(c);
		return adapter;
	}

	/** Whether groups are listed too. */
	protected boolean isGroupsListed() {
		// Returning false adds a condition that drops rows whose usertype equals
		// SCFriendData.USERTYPE_GROUP.
		return true;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		List<String> conditions = new ArrayList<String>();
		List<String> values = new ArrayList<String>();
		// Each condition has one '?' whose value is added at the same time, so the argument list
		// lines up with the placeholders.
		if (!isGroupsListed()) {
			conditions.add("usertype <> ?");
			values.add(String.valueOf(SCFriendData.USERTYPE_GROUP));
		}
		// A null or empty query adds no condition, so every row matches; for example, the query
		// "an" becomes displayname LIKE '%an%'.
		if (filterQuery != null && !filterQuery.isEmpty()) {
			conditions.add("displayname LIKE ?");
			values.add("%" + filterQuery + "%");
		}
		// With no conditions the selection is null and the argument array is empty; with both
		// conditions it reads "usertype <> ? AND displayname LIKE ?".
		return new CursorLoader(getContext(), C2CallContentProvider.getContentUri(SCFriendData.class), null,
				conditions.isEmpty() ? null : TextUtils.join(" AND ", conditions), values.toArray(new String[values.size()]),
				"displayname COLLATE NOCASE");
	}

	@Override
	public void setFilterQuery(String query) {
		filterQuery = query;
		// restart reruns onCreateLoader, so the filter is applied to a fresh query rather than to
		// the rows already shown.
		restart();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Paired with the removal in onDestroy, which happens before the loader is destroyed.
		DataProviders.getPresence().addDataChangedListener(this, false);
	}

	@Override
	public void onDestroy() {
		DataProviders.getPresence().removeDataChangedListener(this);
		super.onDestroy();
	}

	@Override
	public void onDataChanged(Object data) {
		// Posted to the UI thread because adapters must be notified there; the adapter stays null
		// until the first load finishes.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Rebinds the visible rows from the same cursor, without reloading.
				if (getAdapter() != null) getAdapter().notifyDataSetChanged();
			}
		});
	}

	public IFriendListItemControllerFactory getItemControllerFactory() {
		return itemControllerFactory;
	}

	public SCViewDescription getItemViewDescription() {
		return itemViewDescription;
	}
}
