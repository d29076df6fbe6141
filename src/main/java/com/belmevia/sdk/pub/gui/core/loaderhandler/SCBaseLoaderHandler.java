/*
 * Drives one loader, keyed by loaderId, through the provider's LoaderManager. onCreate initialises
 * it, restart reruns it and onDestroy destroys it, while the manager calls back onCreateLoader and
 * onLoadFinished. The first finished cursor creates the adapter and attaches it to the list; later
 * cursors are swapped in, and a reset swaps in null. The adapter is never cleared, so it lives as
 * long as the handler.
 */
package com.belmevia.sdk.pub.gui.core.loaderhandler;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.belmevia.sdk.pub.util.IListViewProvider;

/**
 * Runs a list's cursor loader (onCreateLoader) in the provider's loader manager and shows each
 * cursor it delivers in the list, through the adapter createAdapter makes for the first.
 */
public abstract class SCBaseLoaderHandler<A extends CursorAdapter> implements ILoaderHandler, LoaderManager.LoaderCallbacks<Cursor> {
	private final ILoaderHandlerContextProvider contextProvider;
	private final IListViewProvider listViewProvider;
	private final int loaderId;
	private A adapter;

	public SCBaseLoaderHandler(ILoaderHandlerContextProvider contextProvider, IListViewProvider listViewProvider, int loaderId) {
		this.contextProvider = contextProvider;
		this.listViewProvider = listViewProvider;
		this.loaderId = loaderId;
	}

	protected abstract A createAdapter(Cursor c);

	public ILoaderHandlerContextProvider getContextProvider() {
		return contextProvider;
	}

	public Context getContext() {
		return contextProvider.getLoaderActivity().getLoaderContext();
	}

	public A getAdapter() {
		return adapter;
	}

	@Override
	public void onCreate() {
		contextProvider.getLoaderManager().initLoader(loaderId, null, this);
	}

	@Override
	public void restart() {
		contextProvider.getLoaderManager().restartLoader(loaderId, null, this);
	}

	@Override
	public void onDestroy() {
		contextProvider.getLoaderManager().destroyLoader(loaderId);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
		if (adapter == null) {
			adapter = createAdapter(c);
			ListView list = listViewProvider.getListView();
			// Without a list the adapter is still kept and later cursors still reach it, but
			// nothing displays them.
			if (list != null) list.setAdapter(adapter);
		} else {
			adapter.swapCursor(c);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// A reset before any load has finished finds no adapter and does nothing.
		if (adapter != null) adapter.swapCursor(null);
	}
}
