/*
 * Builds a new group from a name and a set of chosen friends. A loader handler fills the list with
 * friend rows. Each row toggles its friend in the SCSelectionManager selection under selectionKey.
 * The create button reads the name and that selection, and creates the group on a background task.
 * The selection is cleared both when the screen is created and when it is destroyed, so choices
 * never carry over between screens that use the same key.
 */
package com.belmevia.sdk.pub.gui.addgroup.controller;

import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.gui.core.loaderhandler.SCFriendLoaderHandler;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemController;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemControllerFactory;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.SCFriendListItemController;
import com.belmevia.sdk.pub.gui.selectcontacts.controller.SCSelectContactsViewHolder;
import com.belmevia.sdk.pub.util.IListViewProvider;
import com.belmevia.sdk.pub.util.SCSelectionManager;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;

import java.util.Set;

/**
 * Creates a group: the friends (not groups) are listed as friend rows, a tap chooses one as a
 * member (the selection selectionKey of SCSelectionManager); the button creates the group with
 * its name and the members at the backend, then the screen closes.
 */
public class SCAddGroupController extends SCBaseController<SCSelectContactsViewHolder>
		implements IListViewProvider, IFriendListItemControllerFactory, View.OnClickListener {
	/**
	 * Shared between this controller and every row it creates; both read and write the same
	 * selection through SCSelectionManager.
	 */
	private final String selectionKey;
	/**
	 * Created in onPostCreate and released in onDestroy; it stays null if the controller is
	 * destroyed before onPostCreate.
	 */
	private SCFriendLoaderHandler loaderHandler;

	public SCAddGroupController(View view, SCViewDescription vd, String selectionKey) {
		super(view, vd);
		this.selectionKey = selectionKey;
	}

	@Override
	protected SCSelectContactsViewHolder onCreateViewHolder(View view, SCViewDescription vd) {
		return new SCSelectContactsViewHolder(view, vd);
	}

	@Override
	protected void onBindViewHolder(SCSelectContactsViewHolder viewHolder) {
		// The view holder is shared with the contact picker; this screen turns on the name field
		// and the create button.
		setVisibility(viewHolder.getItemEditName(), true);
		setVisibility(viewHolder.getItemButtonCreate(), true);
		bindClickListener(viewHolder.getItemButtonCreate(), this);
	}

	@Override
	public void onPostCreate() {
		super.onPostCreate();
		// Empties the selection before any rows exist, so rows start unselected even if an earlier
		// screen left ids under the same key.
		SCSelectionManager.instance().clear(selectionKey);
		loaderHandler = new SCFriendLoaderHandler((ILoaderHandlerContextProvider) getFragment(), this, this,
				C2CallSdk.vd().friendListItem(), 1) {
			@Override
			protected boolean isGroupsListed() {
				// Restricts the list to friends, because a group cannot be a member of a group.
				return false;
			}
		};
		loaderHandler.onCreate();
	}

	@Override
	public synchronized void onDestroy() {
		if (loaderHandler != null) loaderHandler.onDestroy();
		// Clears the selection again, after the loader stops, so no ids outlive this screen.
		SCSelectionManager.instance().clear(selectionKey);
		super.onDestroy();
	}

	@Override
	public ListView getListView() {
		return getViewHolder().getItemList();
	}

	/** A friend row whose taps choose it as a member. */
	@Override
	public IFriendListItemController onCreateController(View view, SCViewDescription vd, SCFriendData data) {
		return new SCFriendListItemController(view, vd, data) {
			@Override
			protected String getSelectionKey() {
				// Makes each row toggle the group's selection, not its default key.
				return selectionKey;
			}

			@Override
			protected boolean isSelecting() {
				return true;
			}
		};
	}

	@Override
	public void onClick(View v) {
		// Trims the name first, so a name of only spaces, such as "   ", counts as empty and shows
		// the incomplete message.
		final String name = getText(getViewHolder().getItemEditName()).trim();
		final Set<String> members = SCSelectionManager.instance().getSelection(selectionKey);
		if (name.isEmpty() || members.isEmpty()) {
			Toast.makeText(getContext(), R.string.sc_addgroup_msg_incomplete, Toast.LENGTH_SHORT).show();
			return;
		}
		// Returns without creating anything when handleMustBeOnline reports true.
		if (handleMustBeOnline()) return;
		// name and members are captured before the task starts, so later taps do not change what
		// this task sends.
		new SimpleAsyncTask<Boolean>(getContext(), 0, null, getContext().getString(R.string.sc_msg_unknown_error)) {
			@Override
			protected Boolean doInBackground(Void... params) {
				// Runs off the main thread; the creation counts as a success only when the backend
				// returns a non-null value.
				return SCCoreFacade.instance().createGroup(name, members) != null;
			}

			@Override
			protected void onSuccess(Boolean result) {
				// Closes the screen only from onSuccess.
				finish();
			}
		}.execute();
	}
}
