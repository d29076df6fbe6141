/*
 * Loads a group's member list while keeping the SDK loading logic, but builds rows with
 * GroupMemberItemAdapter. That adapter receives the group, the loaded cursor, the member-row
 * layout and an app layout for index headers. GroupDetailController creates this handler with its
 * current group and an SDK member-row factory.
 */
package com.jalnomex.app.avoo.data.groupdetail;

import android.database.Cursor;

import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.gui.core.loaderhandler.SCGroupDetailLoaderHandler;
import com.belmevia.sdk.pub.gui.groupmembers.controller.IGroupMemberListItemController;
import com.belmevia.sdk.pub.gui.groupmembers.controller.IGroupMemberListItemControllerFactory;
import com.belmevia.sdk.pub.util.IListViewProvider;
import com.jalnomex.app.avoo.R;

public class GroupDetailLoaderHandler extends SCGroupDetailLoaderHandler {

    public GroupDetailLoaderHandler(SCFriendGroup data, ILoaderHandlerContextProvider contextProvider, IListViewProvider listViewProvider, IGroupMemberListItemControllerFactory itemControllerFactory, SCViewDescription itemViewDescription) {
        super(data, contextProvider, listViewProvider, itemControllerFactory, itemViewDescription);
    }

    @Override
    protected SCBaseControllerCursorAdapter<SCFriendData, IGroupMemberListItemController, IGroupMemberListItemControllerFactory, IDecorator<IGroupMemberListItemController>> onCreateAapder(Cursor cursor) {
        // The group comes from getGroup() on this handler. app_groupdetail_list_index, with its
        // list_header_title text view, supplies index header rows separate from the
        // sc_groupmember_listitem member rows, and the final 0 goes through as the adapter flags.
        return new GroupMemberItemAdapter(
                getContext(),
                getGroup(),
                cursor,
                R.layout.sc_groupmember_listitem,
                R.layout.app_groupdetail_list_index,
                R.id.list_header_title,
                getItemMediatorFactory(),
                getItemViewDescription(),
                0);
    }

}
