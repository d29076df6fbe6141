/*
 * Drives the group-detail screen: who created the group, how many members it has, an add-member
 * action for owners, clearing the group chat and leaving the group. Child views are found once,
 * when the SDK binds the view holder. updateChildren() then fills them, and it runs again on every
 * setData(). Clearing and leaving run as SimpleAsyncTask jobs that read the current group through
 * getData(). The member list comes from GroupDetailLoaderHandler, with app header and footer views
 * added around it.
 */
package com.jalnomex.app.avoo.data.groupdetail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.db.util.board.BoardDeleteHandler;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.loaderhandler.IGroupDetailLoaderHandler;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.gui.groupdetail.controller.IGroupDetailViewHolder;
import com.belmevia.sdk.pub.gui.groupdetail.controller.SCGroupDetailController;
import com.belmevia.sdk.pub.gui.groupmembers.controller.SCGroupMemberListItemControllerFactory;
import com.belmevia.sdk.pub.util.IListViewProvider;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.jalnomex.app.avoo.R;

public class GroupDetailController extends SCGroupDetailController {

    /**
     * These cached child views are assigned in initChildren() and stay null until onBindViewHolder
     * has run, even if setData() is called earlier.
     */
    private TextView _txtMemberCount;
    private TextView _txtCreatedBy;
    private View _btnAddMember;
    private View _btnClearChat;


    public GroupDetailController(View view, SCViewDescription vd) {
        super(view, vd);
    }

    @Override
    protected IGroupDetailLoaderHandler<?> onCreateLoaderHandler(
            ILoaderHandlerContextProvider contextProvider,
            IListViewProvider listProvider) {

        // The member-row factory reports back through this controller's result dispatcher, and its
        // default view description is reused for every member row.
        SCGroupMemberListItemControllerFactory mf = new SCGroupMemberListItemControllerFactory(getResultDispatcher());
        return new GroupDetailLoaderHandler(
                getData(),
                contextProvider,
                listProvider,
                mf,
                mf.getDefaultViewDescription());
    }


    @Override
    protected void onBindViewHolder(IGroupDetailViewHolder vh) {
        super.onBindViewHolder(vh);

        // Order matters here. The views must be found before listeners are bound to _btnAddMember
        // and _btnClearChat, and before updateChildren() writes into them.
        initChildren(vh);
        initActionListeners(vh);
        updateChildren();
    }

    @Override
    public void setData(SCFriendGroup data) {
        super.setData(data);
        // The refresh runs after the base class stores the new group, so the creator text, add
        // button and member count follow the current data.
        updateChildren();
    }


    private void updateChildren() {
        SCFriendGroup group = getData();

        Ln.d("c2app", "GroupDetailController.updateChildren() - group: %s, txtCreateBy: %s, txtMemberCount: %s, btnAddMember: %s", group, _txtCreatedBy, _txtMemberCount, _btnAddMember);
        if (group != null) {
            // The moderator name is formatted into the app_groupdetail_txt_createdby string. The
            // add-member button is visible only when this user owns the group, and a group with 3
            // members shows "3".
            String txt = getContext().getString(R.string.app_groupdetail_txt_createdby, group.getManager().getModeratorName(getContext()));
            setText(_txtCreatedBy, txt);
            setVisibility(_btnAddMember, group.isOwner());
            setText(_txtMemberCount, "" + group.getMembers().size());


        }

    }

    private void initChildren(IGroupDetailViewHolder vh) {
        initList(vh);
        // These views are looked up from the controller's root view, not through the view holder,
        // so the ids must exist in the inflated layout.
        _txtCreatedBy = (TextView) this.getView().findViewById(R.id.app_groupdetail_txt_createdby);
        _txtMemberCount = (TextView) this.getView().findViewById(R.id.app_groupdetail_txt_participiants_count);
        _btnAddMember = this.getView().findViewById(R.id.app_groupdetail_btn_add_participiants);
        _btnClearChat = this.getView().findViewById(R.id.app_groupdetail_btn_clear_chat);


        Ln.d("c2app", "GroupDetailController.initChildren() - txtCreateBy: %s, txtMemberCount: %s, btnAdMember: %s", _txtCreatedBy, _txtMemberCount, _btnAddMember);
    }

    private void initActionListeners(IGroupDetailViewHolder vh) {
        View btnExitGroup = getView().findViewById(R.id.app_groupdetail_btn_exit_group);
        bindClickListener(btnExitGroup, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExitGroupClicked(v);
            }
        });
        bindClickListener(_btnAddMember, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Adding members switches the controller into editing mode instead of opening
                // another screen.
                setEditing(true);
            }
        });

        bindClickListener(_btnClearChat, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onClearChatClicked(v);
            }
        });
    }

    private void onClearChatClicked(View view) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
        // The dialog cannot be cancelled, so only the confirm button starts the clear. Cancel has
        // no listener and just closes the dialog.
        builder
                .setMessage(getContext().getString(R.string.sc_msg_confirm_delete))
                .setCancelable(false)
                .setPositiveButton(getContext().getString(R.string.sc_std_btn_confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        onClearHistoryConfirm();
                    }
                })
                .setNegativeButton(getContext().getString(R.string.sc_std_btn_cancel), null);

        AlertDialog alert = builder.create();
        alert.show();
    }

    protected void onClearHistoryConfirm() {
        String success = getContext().getString(R.string.app_groupdetail_msg_clearchat_success);
        String failed = getContext().getString(R.string.app_groupdetail_msg_clearchat_failed);
        new SimpleAsyncTask<Boolean>(getContext(), 0L, success, failed) {


            @Override
            protected Boolean doInBackground(Void... params) {

                // The group is read when the task runs, not when the button was clicked. With no
                // group the task reports failure.
                SCFriendGroup group = GroupDetailController.this.getData();
                if (group == null)
                    return false;

                int error = BoardDeleteHandler.instance().clearHistory(group.getId());
                // clearHistory reports 0 on success; any other code becomes false.
                return error == 0;
            }

            @Override
            protected void onSuccess(Boolean result) {
                // After a successful clear, the core facade is asked to update the board.
                SCCoreFacade.instance().updateBoard();
            }

        }.execute();
    }

    private void onExitGroupClicked(View view) {
        String success = getContext().getString(R.string.app_groupdetail_msg_exit_group_success);
        String failed = getContext().getString(R.string.app_groupdetail_msg_exit_group_failed);

        new SimpleAsyncTask<Boolean>(getContext(), 0L, success, failed) {

            @Override
            protected Boolean doInBackground(Void... v) {
                SCFriendGroup group = GroupDetailController.this.getData();
                Ln.d("c2app", "GroupDetailController.onExitGroupClicked() - group: %s", group);
                // Owners delete the whole group through deleteGroup, while non-owners call
                // deleteFriend with the group id. A missing group yields false.
                return group == null ? false : (group.isOwner() ? SCCoreFacade.instance().deleteGroup(GroupDetailController.this.getData().getId()) : SCCoreFacade.instance().deleteFriend(GroupDetailController.this.getData().getId()));
            }

            @Override
            protected void onSuccess(Boolean value) {
                // The hosting activity is finished first, then a friend-list update is requested
                // from the core facade.
                GroupDetailController.this.getContext().finish();
                SCCoreFacade.instance().updateFriendList();
            }

        }.execute();
    }


    private void initList(IGroupDetailViewHolder vh) {

        // The member list is optional in the layout, and without it no header or footer is added.
        // Both views are inflated without a parent and then attached to the ListView around the
        // member rows.
        ListView view = vh.getItemListMembers();
        if (view != null) {
            LayoutInflater inflater = getContext().getLayoutInflater();
            View header = inflater.inflate(R.layout.app_groupdetail_list_header, null);
            View footer = inflater.inflate(R.layout.app_groupdetail_list_footer, null);
            view.addHeaderView(header);
            view.addFooterView(footer);
        }


    }

}
