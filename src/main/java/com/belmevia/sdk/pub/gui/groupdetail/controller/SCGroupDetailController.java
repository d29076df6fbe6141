/*
 * Controls the group detail screen. load fetches the group off the main thread and passes it to
 * setData. setData rebuilds the members' loader, shows the name through the decorator and
 * refreshes the options menu. While the owner edits, a second loader fills the add list with
 * friends who are neither groups nor members, chosen under the key from addKey. Leaving editing
 * sends the typed name and the merged members to the backend, then refreshes the friend list and
 * loads the group again. Each loader is destroyed before it is replaced, and again in onDestroy.
 */
package com.belmevia.sdk.pub.gui.groupdetail.controller;

import android.view.View;
import android.widget.ListView;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.core.loaderhandler.IGroupDetailLoaderHandler;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.gui.core.loaderhandler.SCGroupDetailLoaderHandler;
import com.belmevia.sdk.pub.gui.groupdetail.decorator.SCGroupDetailDecorator;
import com.belmevia.sdk.pub.gui.groupmembers.controller.SCGroupMemberListItemControllerFactory;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.ISelectFriendListItemControllerFactory;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.SCSelectFriendListItemControllerFactory;
import com.belmevia.sdk.pub.gui.selectfriends.loader.SCSelectFriendsLoaderHandler;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.IListViewProvider;
import com.belmevia.sdk.pub.util.SCSelectionManager;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A group's details. Once the group is loaded its members fill the list (a loader handler made by
 * onCreateLoaderHandler) and the decorator shows its name. The owner edits it (its name, and the
 * friends chosen in the list of those to add; both saved on leaving the editing mode) or deletes it.
 */
public class SCGroupDetailController extends SCBaseController<IGroupDetailViewHolder> implements IGroupDetailController, IListViewProvider {
	/**
	 * Only sets the name text; the two lists are filled by the loaders.
	 */
	private final IDecorator<IGroupDetailController> decorator = new SCGroupDetailDecorator();
	/**
	 * Null until load succeeds or setData is called; several methods return early while it is
	 * null.
	 */
	private SCFriendGroup data;
	private IGroupDetailLoaderHandler<?> loaderHandler;
	/**
	 * Non-null exactly while the add list is shown; showFriendsToAdd uses this to skip repeated
	 * calls.
	 */
	private SCSelectFriendsLoaderHandler<ISelectFriendListItemControllerFactory> friendsToAdd;

	public SCGroupDetailController(View view, SCViewDescription vd) {
		super(view, vd);
	}

	@Override
	protected IGroupDetailViewHolder onCreateViewHolder(View view, SCViewDescription vd) {
		return new SCGroupDetailViewHolder(view, vd);
	}

	@Override
	protected void onBindViewHolder(IGroupDetailViewHolder vh) {
	}

	/** The loader of the members' list; made once the group is known (getData()). */
	protected IGroupDetailLoaderHandler<?> onCreateLoaderHandler(ILoaderHandlerContextProvider contextProvider, IListViewProvider listProvider) {
		SCGroupMemberListItemControllerFactory factory = new SCGroupMemberListItemControllerFactory(getResultDispatcher());
		// getData() must already be set, because the loader is built for that group.
		return new SCGroupDetailLoaderHandler(getData(), contextProvider, listProvider, factory, factory.getDefaultViewDescription());
	}

	@Override
	public void load(final String groupid) {
		new SimpleAsyncTask<SCFriendGroup>(getContext(), -1) {
			@Override
			protected SCFriendGroup doInBackground(Void... params) {
				return SCCoreFacade.instance().getFriendGroup(groupid);
			}

			@Override
			protected void onSuccess(SCFriendGroup group) {
				// A null result leaves the current group and the screen as they are.
				if (group != null) setData(group);
			}
		}.execute();
	}

	@Override
	public SCFriendGroup getData() {
		return data;
	}

	@Override
	public void setData(SCFriendGroup data) {
		this.data = data;
		// Without a view holder, only the field is stored and nothing is drawn.
		if (getViewHolder() == null) return;
		// the members' list anew: the group may have new members
		if (getFragment() instanceof ILoaderHandlerContextProvider) {
			// The old loader is destroyed before the new one is made, so two loaders never feed
			// the same list.
			if (loaderHandler != null) loaderHandler.onDestroy();
			loaderHandler = onCreateLoaderHandler((ILoaderHandlerContextProvider) getFragment(), this);
			loaderHandler.onCreate();
		}
		decorator.decorate(this);
		// the owner's menu items show now
		getContext().invalidateOptionsMenu();
	}

	@Override
	public ListView getListView() {
		return getViewHolder().getItemListMembers();
	}

	@Override
	public boolean isModerator() {
		// False while no group is loaded.
		return data != null && data.isOwner();
	}

	@Override
	public void setEditing(boolean editing) {
		// The save must come before super.setEditing changes isEditing(). It runs only on a change
		// from true to false, so calling setEditing(false) twice saves once.
		if (isEditing() && !editing && data != null) save(data, getText(getViewHolder().getItemEditName()));
		super.setEditing(editing);
		if (getViewHolder() == null) return;
		if (getViewHolder().getItemEditName() != null) getViewHolder().getItemEditName().setEnabled(editing);
		// The add list shows only for the owner; for other users it stays hidden even in editing
		// mode.
		showFriendsToAdd(editing && isModerator());
	}

	/** The friends who are not members yet, to be chosen by a tap while the owner edits. */
	private void showFriendsToAdd(boolean show) {
		final ListView list = getViewHolder().getItemListAdd();
		// Returns early when the wanted state already holds, that is, showing while friendsToAdd
		// exists or hiding while it is null. This also keeps the hide branch from calling
		// onDestroy on a null handler.
		if (list == null || !(getFragment() instanceof ILoaderHandlerContextProvider) || show == (friendsToAdd != null)) return;
		list.setVisibility(show ? View.VISIBLE : View.GONE);
		if (!show) {
			friendsToAdd.onDestroy();
			friendsToAdd = null;
			return;
		}
		// data is non-null here, because show is only true together with isModerator(). The
		// members are read once, when the add list is built.
		final List<String> members = data.getMembers();
		// Starting from an empty selection means only the friends chosen in this editing session
		// are added.
		SCSelectionManager.instance().clear(addKey());
		friendsToAdd = new SCSelectFriendsLoaderHandler<ISelectFriendListItemControllerFactory>((ILoaderHandlerContextProvider) getFragment(),
				new IListViewProvider() {
					@Override
					public ListView getListView() {
						return list;
					}
				}, new SCSelectFriendListItemControllerFactory(addKey(), getResultDispatcher()), C2CallSdk.vd().friendListItem(),
				new IFilterProvider<SCFriendData, String>() {
					@Override
					public boolean accept(SCFriendData friend, String filter) {
						// Keeps plain friends who are not yet members; groups and current members
						// are left out.
						return !friend.getManager().isGroup() && !members.contains(friend.getId());
					}
				}, addKey());
		friendsToAdd.onCreate();
	}

	/**
	 * The row factory, the loader and save all use this key, so they share one selection.
	 */
	private String addKey() {
		return "sc_groupdetail_add";
	}

	/** Saves the name and the members with the friends chosen to add, then shows the group anew. */
	private void save(final SCFriendGroup group, final String name) {
		// Works on a copy, so the group's own member list is left unchanged.
		final List<String> members = new ArrayList<String>(group.getMembers());
		Set<String> added = SCSelectionManager.instance().getSelection(addKey());
		added.removeAll(members);
		// Appends the chosen ids that are not already members; for example, members [a, b] and
		// chosen {b, c} give [a, b, c].
		members.addAll(added);
		new SimpleAsyncTask<Boolean>(getContext(), 0L, null, getContext().getString(R.string.sc_msg_unknown_error)) {
			@Override
			protected Boolean doInBackground(Void... params) {
				return SCCoreFacade.instance().updateGroup(group.getId(), name, members);
			}

			@Override
			protected void onSuccess(Boolean result) {
				// The friend list is refreshed first, then load fetches and shows the saved group.
				SCCoreFacade.instance().updateFriendList();
				load(group.getId());
			}
		}.execute();
	}

	@Override
	public void deleteGroup() {
		// Nothing to delete before a group is loaded.
		if (data == null) return;
		final String groupid = data.getId();
		new SimpleAsyncTask<Boolean>(getContext(), 0L, null, getContext().getString(R.string.sc_msg_unknown_error)) {
			@Override
			protected Boolean doInBackground(Void... params) {
				return SCCoreFacade.instance().deleteGroup(groupid);
			}

			@Override
			protected void onSuccess(Boolean result) {
				SCCoreFacade.instance().updateFriendList();
				// Closes the screen only after a successful delete.
				finish();
			}
		}.execute();
	}

	@Override
	public synchronized void onDestroy() {
		// Either loader may be null, so each is checked before it is destroyed.
		if (loaderHandler != null) loaderHandler.onDestroy();
		if (friendsToAdd != null) friendsToAdd.onDestroy();
		super.onDestroy();
	}
}
