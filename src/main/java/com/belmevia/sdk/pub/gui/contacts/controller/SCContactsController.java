/*
 * Runs the address book screen: the base onCreate builds and binds the view holder, which hooks
 * this controller up as the filter input's text watcher, then onPostCreate asks the subclass for a
 * loader handler and starts it. From then on each edit of the filter text goes, trimmed, to the
 * loader handler, which reloads the list; onDestroy stops the handler before the base cleanup.
 */
package com.belmevia.sdk.pub.gui.contacts.controller;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.IContactListItemControllerFactory;
import com.belmevia.sdk.pub.gui.contacts.loader.SCContactsLoaderHandler;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescriptionMap;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.IListViewProvider;

/**
 * The address book: the loader handler the subclass makes (onCreateLoaderHandler) fills the list;
 * the filter input, when shown, narrows it.
 */
public abstract class SCContactsController extends SCBaseController<SCContactsViewHolder>
		implements IContactsController, IListViewProvider, TextWatcher {
	private final SCViewDescription itemViewDescription;
	private final IContactListItemControllerFactory itemControllerFactory;
	/**
	 * Null until onPostCreate runs, so filter edits made earlier are dropped.
	 */
	private SCContactsLoaderHandler loaderHandler;

	/** filterProvider: the contacts' filter, which the subclass may hand its loader handler. */
	public SCContactsController(View view, SCViewDescription vd, SCViewDescription itemVd, IContactListItemControllerFactory itemControllerFactory,
			IFilterProvider<SCFriendData, String> filterProvider, IControllerRequestListener requestListener) {
		super(view, vd, requestListener);
		this.itemViewDescription = itemVd;
		this.itemControllerFactory = itemControllerFactory;
	}

	public abstract SCContactsLoaderHandler onCreateLoaderHandler(IListViewProvider listViewProvider, ILoaderHandlerContextProvider contextProvider,
			IContactListItemControllerFactory itemControllerFactory, SCViewDescriptionMap itemDescriptions);

	@Override
	protected SCContactsViewHolder onCreateViewHolder(View view, SCViewDescription vd) {
		return new SCContactsViewHolder(view, vd);
	}

	@Override
	protected void onBindViewHolder(SCContactsViewHolder viewHolder) {
		bindTextWacther(viewHolder.getItemEditFilter(), this);
	}

	@Override
	public void onPostCreate() {
		super.onPostCreate();
		// This controller is the handler's list view provider; the fragment it was created with
		// must implement ILoaderHandlerContextProvider or the cast throws, while a controller
		// created from an activity alone passes null.
		loaderHandler = onCreateLoaderHandler(this, (ILoaderHandlerContextProvider) getFragment(), itemControllerFactory,
				new SCViewDescriptionMap(itemViewDescription));
		loaderHandler.onCreate();
	}

	@Override
	public synchronized void onDestroy() {
		// Null only if onPostCreate never ran.
		if (loaderHandler != null) loaderHandler.onDestroy();
		super.onDestroy();
	}

	@Override
	public ListView getListView() {
		return getViewHolder().getItemList();
	}

	/** Shows the filter input, or hides and empties it, which lists all contacts again. */
	@Override
	public void showFilterInput(boolean show) {
		EditText filter = getViewHolder().getItemEditFilter();
		if (filter == null) return;
		setVisibility(filter, show);
		if (show) {
			filter.requestFocus();
		} else if (filter.length() > 0) {
			// Clearing the text fires afterTextChanged, which sends an empty query and so reloads
			// all contacts; an input that is already empty is left alone to avoid a needless
			// reload.
			filter.setText("");
		}
	}

	@Override
	public void toggleFilterInput() {
		EditText filter = getViewHolder().getItemEditFilter();
		// A null input gives false, and showFilterInput then returns at once; a GONE or INVISIBLE
		// input is shown, a visible one hidden and cleared.
		showFilterInput(filter != null && filter.getVisibility() != View.VISIBLE);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Example: typing "  ann " sends "ann".
		if (loaderHandler != null) loaderHandler.setFilterQuery(s.toString().trim());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
