package com.belmevia.sdk.pub.gui.groupdetail.controller;

import android.view.View;
import android.widget.ListView;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.core.loaderhandler.IGroupDetailLoaderHandler;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.gui.core.loaderhandler.SCGroupDetailLoaderHandler;
import com.belmevia.sdk.pub.gui.groupdetail.decorator.SCGroupDetailDecorator;
import com.belmevia.sdk.pub.gui.groupmembers.controller.SCGroupMemberListItemControllerFactory;
import com.belmevia.sdk.pub.util.IListViewProvider;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;

/**
 * A group's details. Once the group is loaded its members fill the list (a loader handler made by
 * onCreateLoaderHandler) and the decorator shows its name. The owner renames it (editing, then
 * leaving the editing mode) or deletes it.
 */
public class SCGroupDetailController extends SCBaseController<IGroupDetailViewHolder> implements IGroupDetailController, IListViewProvider {
	private final IDecorator<IGroupDetailController> decorator = new SCGroupDetailDecorator();
	private SCFriendGroup data;
	private IGroupDetailLoaderHandler<?> loaderHandler;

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
		if (getViewHolder() == null) return;
		if (loaderHandler == null && getFragment() instanceof ILoaderHandlerContextProvider) {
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
		return data != null && data.isOwner();
	}

	@Override
	public void setEditing(boolean editing) {
		if (isEditing() && !editing && data != null) rename(data.getId(), getText(getViewHolder().getItemEditName()));
		super.setEditing(editing);
		if (getViewHolder() != null && getViewHolder().getItemEditName() != null) getViewHolder().getItemEditName().setEnabled(editing);
	}

	private void rename(final String groupid, final String name) {
		new SimpleAsyncTask<Boolean>(getContext(), 0L, null, getContext().getString(R.string.sc_msg_unknown_error)) {
			@Override
			protected Boolean doInBackground(Void... params) {
				return SCCoreFacade.instance().updateGroup(groupid, name, null);
			}

			@Override
			protected void onSuccess(Boolean result) {
				SCCoreFacade.instance().updateFriendList();
			}
		}.execute();
	}

	@Override
	public void deleteGroup() {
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
				finish();
			}
		}.execute();
	}

	@Override
	public synchronized void onDestroy() {
		if (loaderHandler != null) loaderHandler.onDestroy();
		super.onDestroy();
	}
}
