/*
 * Lets the user pick one friend group from a list and then opens that group's detail screen. A
 * static factory stores the requested action, a selection key and a layout in the arguments. The
 * controller gets a loader handler that shows each row with a single-select layout, and the list
 * is filtered by a group filter provider. An observer registered on the shared selection manager
 * between onCreate and onDestroy reports selection changes. When exactly one group is selected,
 * the group is loaded in the background, its detail screen is started, and the host activity
 * finishes.
 */
package com.jalnomex.app.avoo.ui.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.fragments.SCSelectFriendsFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescriptionMap;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.ISelectFriendListItemControllerFactory;
import com.belmevia.sdk.pub.gui.selectfriends.controller.ISelectFriendsController;
import com.belmevia.sdk.pub.gui.selectfriends.controller.SCSelectFriendsController;
import com.belmevia.sdk.pub.gui.selectfriends.loader.SCSelectFriendsLoaderHandler;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.IListViewProvider;
import com.belmevia.sdk.pub.util.SCSelectionManager;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.data.common.SelectGroupFilterProvider;

import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class SelectGroupFragment extends SCSelectFriendsFragment {

    public static final int ACTION_CALL     = 0;
    public static final int ACTION_VIDEO    = 1;
    public static final int ACTION_MESSAGE  = 2;

    /**
     * Builds the fragment with its arguments. The action must be one of the three ACTION
     * constants, or onGroupSelected throws later; "avo_group" is stored under the selection key
     * argument.
     */
    public static SelectGroupFragment create(int action) {
        Bundle args = new Bundle();
        args.putInt("avo_extra_selgroup_action", action);
        args.putString("sc_extra_sel_key_friends", "avo_group");
        args.putInt("sc_extra_layout", R.layout.sc_select_contacts);

        SelectGroupFragment fragment = new SelectGroupFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Reads the current selection for the key passed in by the selection manager and hands it on,
     * so every change to that selection reaches onSelectionChanged.
     */
    private Observer _selObserver = new Observer() {
        @Override
        public void update(Observable observable, Object key) {
            Set<String> selection = SCSelectionManager.instance().getSelection((String)key);
            onSelectionChanged(selection);
        }
    };

    /**
     * Creates a single filter provider and shares it between the controller and its loader
     * handler, so both filter the list the same way.
     */
    @Override
    protected ISelectFriendsController onCreateController(View view, SCViewDescription viewDescription, String selectionKey) {
        final IFilterProvider<SCFriendData, String> filterProvider = this.onCreateFilterProvider();

        return new SCSelectFriendsController(view, viewDescription, filterProvider, selectionKey) {
            @Override
            public SCSelectFriendsLoaderHandler<ISelectFriendListItemControllerFactory> onCreateLoaderHandler(IListViewProvider listViewProvider,
                    ILoaderHandlerContextProvider loaderHandlerMasterProvider,
                    ISelectFriendListItemControllerFactory itemMediatorFactory,
                    SCViewDescriptionMap itemDescriptions) {

                // Only the first item description is used, and it is paired with the same filter
                // provider and selection key as the controller.
                SCSelectFriendsLoaderHandler<ISelectFriendListItemControllerFactory> lh = new SCSelectFriendsLoaderHandler<>(loaderHandlerMasterProvider,
                    listViewProvider,
                    itemMediatorFactory,
                    itemDescriptions.get(0),
                    filterProvider,
                    selectionKey);
                lh.setListItemLayout(R.layout.select_single_friend_listitem);
                return lh;
            }
        };

    }

    @Override
    protected IFilterProvider<SCFriendData, String> onCreateFilterProvider() {
        return new SelectGroupFilterProvider();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is keyed by this fragment's selection key and must be undone in onDestroy,
        // or the singleton manager keeps a reference to the observer and through it to the
        // fragment.
        SCSelectionManager.instance().addObserver(getSelectionKey(), _selObserver);
    }

    @Override
    public void onDestroy() {
        // Removes the observer before the superclass teardown, so no selection update reaches a
        // destroyed fragment.
        SCSelectionManager.instance().removeObserver(getSelectionKey(), _selObserver);
        super.onDestroy();
    }

    private void onSelectionChanged(Set<String> selection) {
        Ln.d("avo", "SelectGroupFragment.onSelectionChanged() - selection: %s",
            selection != null ? Arrays.toString(selection.toArray()) : null);

        // Acts only on exactly one selected id; a null, empty or multi-item selection is logged
        // and otherwise ignored.
        if(selection != null) {
            if(selection.size() == 1) {
                String groupId = selection.iterator().next();
                onGroupSelected(groupId);
            }
        }
    }
    /**
     * The empty body replaces the superclass menu code, so that code never runs for this fragment.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    protected void onGroupSelected(String userid) {
        // The default of -1 means a fragment built without create() falls into the default branch
        // and throws.
        int action = getArguments().getInt("avo_extra_selgroup_action", -1);
        switch(action) {
            case ACTION_CALL:
            case ACTION_MESSAGE:
            case ACTION_VIDEO: {
                openGroupDetail(userid);
                break;
            }
            default: {
                throw new IllegalArgumentException("action must be between " + ACTION_CALL + ".." + ACTION_MESSAGE + ", but is " + action);
            }
        }
    }

    /**
     * Loads the group off the UI thread by its id. On success it opens the group detail as a
     * separate activity and then finishes the current activity, so Back does not return to the
     * picker. On failure it shows a short generic error toast.
     */
    private void openGroupDetail(final String userid) {
        SimpleAsyncTask<SCFriendGroup> task = new SimpleAsyncTask<SCFriendGroup>(getActivity()) {
            @Override
            protected SCFriendGroup doInBackground(Void... voids) {
                return SCCoreFacade.instance().getFriendGroup(userid);
            }

            @Override
            protected void onSuccess(SCFriendGroup group) {
                C2CallSdk.startControl().openGroupDetail(
                    getActivity(),
                    null,
                    R.layout.sc_group_detail,
                    group,
                    StartType.Activity
                    );
                getActivity().finish();
            }

            @Override
            protected void onShowFailure() {
                Toast.makeText(getActivity(), getActivity().getString(R.string.sc_msg_unknown_error), Toast.LENGTH_SHORT).show();
            }
        };
        task.setCancelable(true);
        task.execute();
    }
}
