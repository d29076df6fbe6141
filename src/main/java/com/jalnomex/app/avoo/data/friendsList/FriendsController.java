/*
 * Controls the friends-list screen on top of the SDK friends controller. Bulk deletion is wrapped
 * in a confirmation dialog, and the loader handler is replaced so that rows come from
 * FriendsAdapter with the app layout and decorator. Whenever the list mode changes, a
 * ConsumeBackPressEvent is posted on the core facade. The event carries whether the mode is
 * anything other than Normal.
 */
package com.jalnomex.app.avoo.data.friendsList;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerCursorAdapter;
import com.belmevia.sdk.pub.gui.core.common.SCListModus;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescriptionMap;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.core.loaderhandler.IFriendLoaderHandler;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.gui.core.loaderhandler.SCFriendLoaderHandler;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemController;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemControllerFactory;
import com.belmevia.sdk.pub.gui.friends.controller.SCFriendsController;
import com.belmevia.sdk.pub.util.IListViewProvider;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.events.ConsumeBackPressEvent;

public class FriendsController extends SCFriendsController {

    public FriendsController(
            View view,
            SCViewDescription vd,
            SCViewDescription vdItem,
            IFriendListItemControllerFactory itemMediatorFactory,
            IControllerRequestListener requestListener) {
        super(view, vd, vdItem, itemMediatorFactory, requestListener);
    }

    @Override
    public void deleteSelectedFriends() {

        // Deletion happens only through the positive button. No other button or dismiss listener
        // is set, so any other way of closing the dialog leaves the selection untouched.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.dlg_confirm_title)
                .setMessage(R.string.dlg_confirm_deletion_text)
                .setPositiveButton(R.string.sc_std_btn_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The qualified super call reaches the base-class deletion from
                                // inside the anonymous listener. A plain deleteSelectedFriends()
                                // here would open this dialog again instead of deleting.
                                FriendsController.super.deleteSelectedFriends();
                            }
                        });

        builder.show();
    }

    @Override
    public IFriendLoaderHandler<?> onCreateLoaderHandler(
            IListViewProvider listViewProvider,
            ILoaderHandlerContextProvider loaderHandlerMasterProvider,
            IFriendListItemControllerFactory itemMediatorFactory,
            SCViewDescriptionMap itemDescriptions) {
        // Only the item description at index 0 of the map is used. The trailing 1 is passed
        // unchanged to the SDK loader handler.
        return new SCFriendLoaderHandler(loaderHandlerMasterProvider, listViewProvider, itemMediatorFactory, itemDescriptions.get(0), 1) {
            @Override
            protected SCBaseControllerCursorAdapter<SCFriendData, IFriendListItemController, IFriendListItemControllerFactory, IDecorator<IFriendListItemController>> onCreateAapder() {
                // The adapter starts with a null cursor and flags 0. Rows use sc_friend_listitem
                // with the factory and view description the loader handler already holds.
                return new FriendsAdapter(
                        getContext(),
                        null,
                        R.layout.sc_friend_listitem,
                        getItemControllerFactory(),
                        getItemViewDescription(),
                        0);
            }
        };
    }

    @Override
    public void setListModus(SCListModus modus) {
        super.setListModus(modus);

        // Any mode other than Normal posts consume=true, and returning to Normal posts false. The
        // mode is stored by super.setListModus before the event goes out.
        boolean consume = modus != SCListModus.Normal;
        SCCoreFacade.instance().postEvent(new ConsumeBackPressEvent(consume, 0), false);
    }
}
