/*
 * Builds the member list of one friend group. onCreateLoader copies the group's member ids, and
 * its AsyncTaskLoader looks up a display name for each id off the UI thread. It sorts the pairs by
 * name, ignoring case, and wraps them in a MatrixCursor with the columns _id, userid and
 * displayname. The base handler passes that cursor to createAdapter, which goes through
 * onCreateAapder to an adapter that rebuilds each row into SCFriendData with createMember. The
 * column names written in loadInBackground and read in createMember must therefore stay in step.
 */
package com.belmevia.sdk.pub.gui.core.loaderhandler;

import android.content.AsyncTaskLoader;
import android.content.Loader;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.groupmembers.controller.IGroupMemberListItemController;
import com.belmevia.sdk.pub.gui.groupmembers.controller.IGroupMemberListItemControllerFactory;
import com.belmevia.sdk.pub.util.IListViewProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Loads a group's members, by name (columns _id: the row, userid, displayname: the name the user
 * knows, else the backend's), into the members' list through the adapter onCreateAapder makes.
 */
public class SCGroupDetailLoaderHandler
		extends SCBaseLoaderHandler<SCBaseControllerCursorAdapter<SCFriendData, IGroupMemberListItemController, IGroupMemberListItemControllerFactory, IDecorator<IGroupMemberListItemController>>>
		implements IGroupDetailLoaderHandler<SCBaseControllerCursorAdapter<SCFriendData, IGroupMemberListItemController, IGroupMemberListItemControllerFactory, IDecorator<IGroupMemberListItemController>>> {
	/**
	 * Passed to the base handler, together with the two providers, as this loader's id.
	 */
	private static final int LOADER_ID = 1;

	private final SCFriendGroup group;
	private final IGroupMemberListItemControllerFactory itemFactory;
	private final SCViewDescription itemViewDescription;

	public SCGroupDetailLoaderHandler(SCFriendGroup group, ILoaderHandlerContextProvider contextProvider, IListViewProvider listViewProvider,
			IGroupMemberListItemControllerFactory itemFactory, SCViewDescription itemViewDescription) {
		super(contextProvider, listViewProvider, LOADER_ID);
		this.group = group;
		this.itemFactory = itemFactory;
		this.itemViewDescription = itemViewDescription;
	}

	/** A member of the cursor's current row. */
	public static SCFriendData createMember(Cursor c) {
		// Columns are read by name, so the cursor must carry userid and displayname, as the
		// loader's MatrixCursor does; getColumnIndexOrThrow throws IllegalArgumentException if
		// either is missing.
		SCFriendData member = new SCFriendData(c.getString(c.getColumnIndexOrThrow("userid")));
		member.setDisplayName(c.getString(c.getColumnIndexOrThrow("displayname")));
		return member;
	}

	@Override
	protected SCBaseControllerCursorAdapter<SCFriendData, IGroupMemberListItemController, IGroupMemberListItemControllerFactory, IDecorator<IGroupMemberListItemController>> createAdapter(Cursor c) {
		// Delegates to onCreateAapder, so a subclass can swap the adapter by overriding that one
		// method.
		return onCreateAapder(c);
	}

	protected SCBaseControllerCursorAdapter<SCFriendData, IGroupMemberListItemController, IGroupMemberListItemControllerFactory, IDecorator<IGroupMemberListItemController>> onCreateAapder(Cursor cursor) {
		// The anonymous subclass turns each cursor row into its data through createMember; rows
		// use sc_groupmember_listitem, and their controllers come from itemFactory, laid out by
		// itemViewDescription.
		return new SCBaseControllerCursorAdapter<SCFriendData, IGroupMemberListItemController, IGroupMemberListItemControllerFactory, IDecorator<IGroupMemberListItemController>>(
				getContext(), cursor, R.layout.sc_groupmember_listitem, null, itemFactory, itemViewDescription, 0) {
			@Override
			protected SCFriendData onCreateData(Cursor c) {
				return createMember(c);
			}
		};
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The ids are copied into a new list on the calling thread, so the background load works
		// on this snapshot and later changes to the group's list do not reach a load already
		// running.
		final List<String> members = new ArrayList<String>(group.getMembers());
		return new AsyncTaskLoader<Cursor>(getContext()) {
			@Override
			protected void onStartLoading() {
				// No result is cached, so every start of the loader runs loadInBackground again
				// and fetches the names afresh.
				forceLoad();
			}

			@Override
			public Cursor loadInBackground() {
				List<String[]> rows = new ArrayList<String[]>();
				for (String member : members) {
					// Each row is {user id, display name}; the facade's name lookup runs here on
					// the loader's worker thread.
					rows.add(new String[] { member, SCCoreFacade.instance().getDisplayName(member) });
				}
				Collections.sort(rows, new Comparator<String[]>() {
					@Override
					public int compare(String[] a, String[] b) {
						// Both names are lower-cased with the device locale so case does not
						// decide the order: "bob" sorts before "Carol", whereas a plain compareTo
						// would put "Carol" first, since 'C' comes before 'b'.
						return a[1].toLowerCase(Locale.getDefault()).compareTo(b[1].toLowerCase(Locale.getDefault()));
					}
				});
				MatrixCursor c = new MatrixCursor(new String[] { "_id", "userid", "displayname" });
				for (int i = 0; i < rows.size(); i++) {
					// _id is the row's position after sorting (0, 1, 2, ...). This gives the
					// cursor adapter the unique _id column it needs; the value is not tied to the
					// user.
					c.addRow(new Object[] { i, rows.get(i)[0], rows.get(i)[1] });
				}
				return c;
			}
		};
	}

	public SCFriendGroup getGroup() {
		return group;
	}

	public IGroupMemberListItemControllerFactory getItemMediatorFactory() {
		return itemFactory;
	}

	public SCViewDescription getItemViewDescription() {
		return itemViewDescription;
	}
}
