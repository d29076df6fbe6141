/*
 * Controls one row of the friend list on top of the SDK friend-row controller. It supplies
 * FriendListItemDecorator for status styling and logs each click before the base class handles it.
 * Detail requests go to app layouts: group rows open sc_group_detail by id, and contact rows open
 * app_friend_detail with the whole friend record. Both screens start as a separate Activity.
 */
package com.jalnomex.app.avoo.data.friendsList;

import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.IListItemController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemViewHolder;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.SCFriendListItemController;
import com.jalnomex.app.avoo.R;

public class FriendListItemController extends SCFriendListItemController {

    public FriendListItemController(View view, SCViewDescription vd, SCFriendData friend) {
        super(view, vd, friend);
    }

    @Override
    protected void onBindViewHolder(IFriendListItemViewHolder viewHolder) {
        super.onBindViewHolder(viewHolder);
    }

    @Override
    protected IDecorator<IListItemController<SCFriendData, IFriendListItemViewHolder>> onCreateDecorator() {
        // A new decorator is made per controller, so status colours and online icons come from the
        // app decorator instead of the SDK default.
        return new FriendListItemDecorator();
    }

    @Override
    public void onMainViewClick(View v) {
        Ln.d("avoo", "FriendListItemController.onMainViewClick()");
        // This override only logs; the base class still performs the default click handling, as in
        // the other click overrides.
        super.onMainViewClick(v);
    }

    @Override
    public void onMainViewLongClick(View v) {
        Ln.d("avoo", "FriendListItemController.onMainViewLongClick()");
        super.onMainViewLongClick(v);
    }

    @Override
    public void onPictureViewClick(View v) {
        Ln.d("avoo", "FriendListItemController.onPictureViewClick()");
        super.onPictureViewClick(v);
    }

    @Override
    public void onButtonDetailsClick(View view) {
        Ln.d("avoo", "FriendListItemController.onButtonDetailsClick()");
        super.onButtonDetailsClick(view);
    }

    @Override
    protected void onShowGroupDetail(View view) {
        Ln.d("avoo", "FriendListItemController.onButtonDetailsClick()");
        // Only the row's id is passed for groups, whereas contact details below receive the
        // complete SCFriendData record.
        C2CallSdk.startControl().openGroupDetail(
                getContext(),
                getView(),
                R.layout.sc_group_detail,
                getData().getId(),
                StartType.Activity);
    }

    @Override
    protected void onShowContactDetail(View view) {
        Ln.d("fc_tmp", "SCFriendListItemController.onShowContactDetail() - context: ", getContext());
        // The full friend record goes to the contact-detail screen, which is inflated from
        // app_friend_detail and started as an Activity.
        C2CallSdk.startControl().openContactDetail(
                getContext(),
                getView(),
                R.layout.app_friend_detail,
                getData(),
                StartType.Activity);
    }
}
