/*
 * Array adapter for picking friends from a list, built on the SDK controller array adapter.
 * Entries are grouped under the upper-cased first letter of each display name. Rows are decorated
 * with the SDK select decorator, constructed with true.
 */
package com.jalnomex.app.avoo.data.friendsList;

import android.content.Context;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerArrayAdapter;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.ISelectFriendListItemController;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.ISelectFriendListItemControllerFactory;
import com.belmevia.sdk.pub.gui.selectfriendlist.decorator.SCSelectFriendListItemDecorator;
import com.jalnomex.app.avoo.util.Str;

import java.util.List;

public class FriendsSelectAdapter
        extends SCBaseControllerArrayAdapter
        <SCFriendData, ISelectFriendListItemController, ISelectFriendListItemControllerFactory, IDecorator<ISelectFriendListItemController>> {


    public FriendsSelectAdapter(Context context, List<SCFriendData> friends, int vgResource, ISelectFriendListItemControllerFactory mediatorFactory, SCViewDescription vd, int flags) {
        super(context, friends, vgResource, mediatorFactory, vd, flags);
    }

    @Override
    protected String getGroupName(SCFriendData friend) {
        String name = friend.getDisplayName();
        // Example: the display name "maria" groups under "M", while a name that Str.isEmpty
        // reports as empty goes to the "unknown" group. The letter is read from a second
        // getDisplayName() call, and toUpperCase() uses the device's default locale.
        return !Str.isEmpty(name) ? ("" + friend.getDisplayName().charAt(0)).toUpperCase() : "unknown";
    }


    @Override
    protected IDecorator<ISelectFriendListItemController> onCreateDecorator(ISelectFriendListItemController controller) {
        // A fresh SDK select decorator is made per row controller; the controller argument is not
        // used.
        return new SCSelectFriendListItemDecorator(true);
    }

}
