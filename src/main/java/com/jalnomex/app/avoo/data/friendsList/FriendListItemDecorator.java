/*
 * Customises the SDK friend-row decorator. Online friends get avo_blue status text and offline
 * friends get avo_grey, and both online icon variants use the same blue drawable.
 */
package com.jalnomex.app.avoo.data.friendsList;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemController;
import com.belmevia.sdk.pub.gui.friendlistitem.decorator.SCFriendListItemDecorator;
import com.jalnomex.app.avoo.R;

public class FriendListItemDecorator extends SCFriendListItemDecorator {


    @Override
    protected int getStatusTextColor(IFriendListItemController controller, SCOnlineStatus status) {
        Ln.d("avoo", "FriendListItemDecorator.getStatusTextColor() - status: %s", status);
        // A null status returns 0 instead of a resolved colour. Otherwise isOnline() chooses
        // between the two app colour resources.
        return status != null ? (status.isOnline() ? controller.getContext().getResources().getColor(R.color.avo_blue) : controller.getContext().getResources().getColor(R.color.avo_grey)) : 0;
    }

    @Override
    protected int getOnlineActiveIcon() {

        return R.drawable.ic_online_blue;
    }


    @Override
    protected int getOnlineIcon() {
        // This is the same drawable as the active icon, so both online states look alike in the
        // list.
        return R.drawable.ic_online_blue;
    }

}
