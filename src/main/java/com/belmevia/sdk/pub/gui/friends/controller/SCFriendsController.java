/*
 * Controls the friends screen: a loader handler fills the list and is given a new filter on each
 * edit of the filter input. The shared selection under SELECTION_KEY drives deletion. The
 * controller observes that selection: choosing the first row switches to Delete modus and shows
 * the delete button, and an empty selection switches back. onPostCreate must run before the list
 * works, since it clears the old selection, registers the observer and creates the loader;
 * onDestroy undoes the observer and the loader. The delete button removes each chosen id at the
 * backend off the main thread, then returns to Normal modus.
 */
package com.belmevia.sdk.pub.gui.friends.controller;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.core.common.SCListModus;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescriptionMap;
import com.belmevia.sdk.pub.gui.core.loaderhandler.IFriendLoaderHandler;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.gui.core.loaderhandler.SCFriendLoaderHandler;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemControllerFactory;
import com.belmevia.sdk.pub.util.IListViewProvider;
import com.belmevia.sdk.pub.util.SCSelectionManager;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;

import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * The friends list from the database, narrowed by the filter input. A long tap on a row chooses it
 * (SELECTION_KEY) and turns the list to Delete modus, which shows the delete button; releasing the
 * last row, or Normal modus, ends it.
 */
public class SCFriendsController extends SCBaseController<SCFriendsViewHolder>
		implements IFriendsController, IListViewProvider, Observer, TextWatcher, View.OnClickListener {
	/**
	 * Description of the row layout, wrapped into a one-entry SCViewDescriptionMap when the loader
	 * is made.
	 */
	private final SCViewDescription itemViewDescription;
	private final IFriendListItemControllerFactory itemControllerFactory;
	/**
	 * Null until onPostCreate; afterTextChanged and onDestroy check for that.
	 */
	private IFriendLoaderHandler<?> loaderHandler;
	/**
	 * Starts as Normal; update keeps it in step with the selection.
	 */
	private SCListModus listModus = SCListModus.Normal;

	public SCFriendsController(View view, SCViewDescription vd, SCViewDescription itemVd,
			IFriendListItemControllerFactory itemControllerFactory, IControllerRequestListener requestListener) {
		super(view, vd, requestListener);
		this.itemViewDescription = itemVd;
		this.itemControllerFactory = itemControllerFactory;
	}

	@Override
	protected SCFriendsViewHolder onCreateViewHolder(View view, SCViewDescription vd) {
		return new SCFriendsViewHolder(view, vd);
	}

	@Override
	protected void onBindViewHolder(SCFriendsViewHolder viewHolder) {
		// Filter input and delete button start hidden; toggleFilterInput and Delete modus reveal
		// them.
		setVisibility(viewHolder.getItemEditFilter(), false);
		setVisibility(viewHolder.getItemButtonDelete(), false);
		bindTextWacther(viewHolder.getItemEditFilter(), this);
		bindClickListener(viewHolder.getItemButtonDelete(), this);
	}

	@Override
	public void onPostCreate() {
		super.onPostCreate();
		// Clearing before observing drops any selection left under this key, so the screen starts
		// with no row chosen.
		SCSelectionManager.instance().clear(SELECTION_KEY);
		SCSelectionManager.instance().addObserver(SELECTION_KEY, this);
		// The fragment is cast to ILoaderHandlerContextProvider, so a fragment of another type
		// fails here with a ClassCastException.
		loaderHandler = onCreateLoaderHandler(this, (ILoaderHandlerContextProvider) getFragment(), itemControllerFactory,
				new SCViewDescriptionMap(itemViewDescription));
		loaderHandler.onCreate();
	}

	@Override
	public synchronized void onDestroy() {
		// The selection manager is a shared instance, so without this removal it would keep
		// calling update on a destroyed controller.
		SCSelectionManager.instance().removeObserver(SELECTION_KEY, this);
		if (loaderHandler != null) loaderHandler.onDestroy();
		super.onDestroy();
	}

	@Override
	public IFriendLoaderHandler<?> onCreateLoaderHandler(IListViewProvider listViewProvider, ILoaderHandlerContextProvider contextProvider,
			IFriendListItemControllerFactory itemControllerFactory, SCViewDescriptionMap itemDescriptions) {
		// Only the first description in the map is used for the rows.
		return new SCFriendLoaderHandler(contextProvider, listViewProvider, itemControllerFactory, itemDescriptions.get(0), 1);
	}

	@Override
	public ListView getListView() {
		return getViewHolder().getItemList();
	}

	@Override
	public SCListModus getListModus() {
		return listModus;
	}

	@Override
	public void setListModus(SCListModus modus) {
		listModus = modus;
		// The button is visible exactly while the modus is Delete.
		setVisibility(getViewHolder().getItemButtonDelete(), modus == SCListModus.Delete);
		// listModus is set before clearing, so an update triggered by the clear finds the modus
		// already Normal and does not call setListModus again.
		if (modus == SCListModus.Normal) SCSelectionManager.instance().clear(SELECTION_KEY);
	}

	@Override
	public void toggleFilterInput() {
		EditText filter = getViewHolder().getItemEditFilter();
		if (filter == null) return;
		// Each call flips the input: hidden becomes visible and focused, and visible becomes
		// hidden.
		boolean show = filter.getVisibility() != View.VISIBLE;
		setVisibility(filter, show);
		if (show) {
			filter.requestFocus();
		} else {
			// Emptying the text fires afterTextChanged, so hiding the input also drops the filter
			// from the list.
			filter.setText("");
		}
	}

	@Override
	public void deleteSelectedFriends() {
		final Set<String> ids = SCSelectionManager.instance().getSelection(SELECTION_KEY);
		// Nothing happens with no row chosen, or when handleMustBeOnline returns true.
		if (ids.isEmpty() || handleMustBeOnline()) return;
		new SimpleAsyncTask<Boolean>(getContext(), 0, null, getContext().getString(R.string.sc_msg_unknown_error)) {
			@Override
			protected Boolean doInBackground(Void... params) {
				SCCoreFacade facade = SCCoreFacade.instance();
				boolean success = true;
				for (String id : ids) {
					// The non-short-circuit &= always runs the delete, so a failed id does not
					// stop the rest. For ids a and b with a failing, the result is false & true =
					// false.
					success &= facade.isFriendGroup(id) ? facade.deleteGroup(id) : facade.deleteFriend(id);
				}
				return success;
			}

			@Override
			protected void onFinished() {
				// Normal modus hides the button and clears the selection.
				setListModus(SCListModus.Normal);
			}
		}.execute();
	}

	/** The chosen rows changed: Delete modus while any is chosen; the rows show their check boxes. */
	@Override
	public void update(Observable observable, Object key) {
		boolean selecting = !SCSelectionManager.instance().getSelection(SELECTION_KEY).isEmpty();
		// The modus changes only when it disagrees with the selection: the first chosen row turns
		// Normal into Delete, and releasing the last row turns it back.
		if (selecting != (listModus == SCListModus.Delete)) setListModus(selecting ? SCListModus.Delete : SCListModus.Normal);
		// Redraws the rows so they show the new selection; only a BaseAdapter offers
		// notifyDataSetChanged.
		if (getListView() != null && getListView().getAdapter() instanceof BaseAdapter) {
			((BaseAdapter) getListView().getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		deleteSelectedFriends();
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The query is trimmed, so typing "  ab " filters by "ab", and spaces alone filter by the
		// empty string.
		if (loaderHandler != null) loaderHandler.setFilterQuery(s.toString().trim());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
