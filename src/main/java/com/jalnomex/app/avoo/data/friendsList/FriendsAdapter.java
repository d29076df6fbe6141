/*
 * Cursor adapter for the friends list that keeps the SDK cursor handling and replaces only the
 * per-row decorator with FriendListItemDecorator. FriendsController constructs it with a null
 * cursor and flags 0.
 */
package com.jalnomex.app.avoo.data.friendsList;

import android.content.Context;
import android.database.Cursor;

import com.belmevia.sdk.pub.db.adapter.SCFriendCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemController;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemControllerFactory;

public class FriendsAdapter extends SCFriendCursorAdapter {

    public FriendsAdapter(
            Context context,
            Cursor c,
            int layout,
            IFriendListItemControllerFactory mediatorFactory,
            SCViewDescription vd,
            int flags) {
        super(context, c, layout, mediatorFactory, vd, flags);
    }

    @Override
    protected IDecorator<IFriendListItemController> onCreateDecorator(IFriendListItemController controller) {
        // Each controller gets its own decorator instance; the controller argument itself is not
        // consulted.
        return new FriendListItemDecorator();
    }
}
