/*
 * Shows a board as a list that a CursorLoader fills from the board-event content URI, and reloads
 * it whenever the filter text changes. onPostCreate reads the user id from the fragment arguments
 * and only then creates the loader handler. The handler's onCreateLoader builds the query from the
 * shared userid and filter fields. Its cursor adapter turns each row into SCBoardEventData and
 * lets the item factory make that row's controller. onBindViewHolder wires the taps, long taps and
 * filter edits, and clearHistory runs on a background task against the backend first and the local
 * store second.
 */
package com.belmevia.sdk.pub.gui.board.controller;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.provider.C2CallContentProvider;
import com.belmevia.sdk.pub.db.util.board.BoardDeleteHandler;
import com.belmevia.sdk.pub.eventbus.events.SCBoardItemLongClickedEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemController;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.core.loaderhandler.SCBaseLoaderHandler;
import com.belmevia.sdk.pub.util.IListViewProvider;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The board of the user in the fragment's argument sc_extra_userid: that user's events, or, with no
 * user, the latest event of each conversation, whose tap opens that conversation. Newest last; the
 * list follows the database and the filter input. A long tap on a row posts
 * SCBoardItemLongClickedEvent.
 */
public class SCBoardController extends SCBaseController<SCBoardViewHolder> implements IBoardController, IListViewProvider {
	/**
	 * Row layout description, handed to the cursor adapter together with the item factory.
	 */
	private final SCViewDescription itemDescription;
	private final SCBoardListItemControllerFactory itemControllerFactory;
	/**
	 * Created in onPostCreate only when the fragment is a SCBaseFragment; otherwise it stays null,
	 * and filter edits and onDestroy skip it.
	 */
	private SCBaseLoaderHandler<SCBaseControllerCursorAdapter<SCBoardEventData, SCBoardListItemController, SCBoardListItemControllerFactory, IDecorator<SCBoardListItemController>>> loaderHandler;
	/**
	 * Set from the fragment argument sc_extra_userid. Null selects the board with one row per
	 * conversation. Read by onCreateLoader, clearHistory and the item click.
	 */
	private String userid;
	/**
	 * The latest text of the filter input; null or empty adds no description condition to the
	 * query.
	 */
	private String filter;

	public SCBoardController(View view, SCViewDescription vd, SCViewDescription itemDescription, SCBoardListItemControllerFactory itemControllerFactory, IControllerRequestListener requestListener) {
		super(view, vd, requestListener);
		this.itemDescription = itemDescription;
		this.itemControllerFactory = itemControllerFactory;
	}

	@Override
	protected SCBoardViewHolder onCreateViewHolder(View view, SCViewDescription vd) {
		return new SCBoardViewHolder(view, vd);
	}

	@Override
	protected void onBindViewHolder(SCBoardViewHolder vh) {
		// The filter input starts hidden; toggleFilterInput shows it.
		setVisibility(vh.getItemEditFilter(), false);
		bindTextWacther(vh.getItemEditFilter(), new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit restarts the loader so that onCreateLoader reads the new filter.
				// Before onPostCreate there is no handler yet, so the text is only kept.
				filter = s.toString();
				if (loaderHandler != null) loaderHandler.restart();
			}
		});
		bindItemClickListener(vh.getItemList(), new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the overview board (no userid) opens another board, the one of the tapped
				// row's user; on a single user's board a tap does nothing. The row view's tag must
				// be its SCBoardListItemController.
				if (userid == null && view.getTag() instanceof SCBoardListItemController)
					C2CallSdk.startControl().openBoard(getContext(), null, R.layout.sc_board, ((SCBoardListItemController) view.getTag()).getUserid(), StartType.Activity);
			}
		});
		if (vh.getItemList() != null) {
			vh.getItemList().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					// Returning false leaves the press unhandled when the row has no controller
					// tag; returning true consumes it, so no click follows the long tap.
					if (!(view.getTag() instanceof SCBoardListItemController)) return false;
					SCCoreFacade.instance().postEvent(new SCBoardItemLongClickedEvent((SCBoardListItemController) view.getTag()), false);
					return true;
				}
			});
		}
	}

	@Override
	public void onPostCreate() {
		super.onPostCreate();
		// userid must be set before the loader is created, because onCreateLoader reads it.
		// Without a fragment or arguments, the board shows the latest event of every conversation.
		Bundle args = getFragment() == null ? null : getFragment().getArguments();
		userid = args == null ? null : args.getString("sc_extra_userid");
		// Any other fragment type gets no loader, so the list stays empty.
		if (getFragment() instanceof SCBaseFragment) {
			loaderHandler = onCreateLoaderHandler((SCBaseFragment<?>) getFragment());
			loaderHandler.onCreate();
		}
	}

	@Override
	public synchronized void onDestroy() {
		// The loader handler is stopped before the base class tears down.
		if (loaderHandler != null) loaderHandler.onDestroy();
		super.onDestroy();
	}

	/** Loads the board's events from the database and shows each new cursor in the list. */
	protected SCBaseLoaderHandler<SCBaseControllerCursorAdapter<SCBoardEventData, SCBoardListItemController, SCBoardListItemControllerFactory, IDecorator<SCBoardListItemController>>> onCreateLoaderHandler(SCBaseFragment<?> fragment) {
		return new SCBaseLoaderHandler<SCBaseControllerCursorAdapter<SCBoardEventData, SCBoardListItemController, SCBoardListItemControllerFactory, IDecorator<SCBoardListItemController>>>(fragment, this, 1) {
			@Override
			public Loader<Cursor> onCreateLoader(int id, Bundle args) {
				// Example: userid u1 and filter abc give the selection "userid = ? AND description
				// LIKE ?" with the arguments u1 and %abc%. No user and no filter give only the
				// subquery, with no arguments.
				List<String> selectionArgs = new ArrayList<String>();
				String selection;
				if (userid != null) {
					selection = "userid = ?";
					selectionArgs.add(userid);
				} else {
					// Keeps the rows whose timevalue equals the newest timevalue of the same
					// userid, so each conversation shows its latest event; events that share that
					// newest timevalue all show.
					selection = "timevalue = (SELECT MAX(e.timevalue) FROM boardevent e WHERE e.userid = boardevent.userid)";
				}
				if (filter != null && filter.length() > 0) {
					selection += " AND description LIKE ?";
					selectionArgs.add("%" + filter + "%");
				}
				// Ascending timevalue puts the newest event at the bottom of the list.
				return new CursorLoader(getContext(), C2CallContentProvider.getContentUri(SCBoardEventData.class), SCBoardEventData.PROJECTION_ALL,
						selection, selectionArgs.toArray(new String[0]), "timevalue ASC");
			}

			@Override
			protected SCBaseControllerCursorAdapter<SCBoardEventData, SCBoardListItemController, SCBoardListItemControllerFactory, IDecorator<SCBoardListItemController>> createAdapter(Cursor c) {
				return new SCBaseControllerCursorAdapter<SCBoardEventData, SCBoardListItemController, SCBoardListItemControllerFactory, IDecorator<SCBoardListItemController>>(
						getContext(), c, R.layout.sc_board_listitem, null, itemControllerFactory, itemDescription, 0) {
					@Override
					protected SCBoardEventData onCreateData(Cursor c) {
						// Indices 0 to 7 read the columns in the order of
						// SCBoardEventData.PROJECTION_ALL, which this loader requests. Column 4
						// must hold the name of an SCBoardEventType constant, since Enum.valueOf
						// throws on any other text.
						SCBoardEventData data = new SCBoardEventData(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
								SCBoardEventType.valueOf(c.getString(4)), c.getString(5), c.getLong(6));
						data.setStatus(c.getInt(7));
						return data;
					}
				};
			}
		};
	}

	@Override
	public ListView getListView() {
		// Null until the view holder exists.
		return getViewHolder() == null ? null : getViewHolder().getItemList();
	}

	@Override
	public void toggleFilterInput() {
		View edit = getViewHolder().getItemEditFilter();
		if (edit == null) return;
		// The current visibility decides the direction: a shown input is hidden, and a hidden one
		// is shown.
		boolean show = edit.getVisibility() != View.VISIBLE;
		setVisibility(edit, show);
		// Emptying the text lets the watcher set an empty filter, so the reload adds no
		// description condition.
		if (!show) setText(getViewHolder().getItemEditFilter(), null);
	}

	@Override
	public void clearHistory() {
		// The overview board has no single user, so nothing is deleted there.
		if (userid == null) {
			Ln.w("fc_tmp", "* * * Warning: SCBoardController.clearHistory() - no user");
			return;
		}
		// A final copy of userid for the anonymous task, which runs on another thread.
		final String uid = userid;
		new SimpleAsyncTask<Boolean>(getContext(), -1, null, getContext().getString(R.string.sc_msg_unknown_error)) {
			@Override
			protected Boolean doInBackground(Void... params) {
				// The && short-circuits: the local history is cleared only after the backend call
				// returns true. The task's result is true only if BoardDeleteHandler.clearHistory
				// then returns 0.
				return ConnectionManager.instance().getApi().removeChatHistory(uid) && BoardDeleteHandler.instance().clearHistory(uid) == 0;
			}
		}.execute();
	}
}
