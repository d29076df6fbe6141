package com.jalnomex.app.avoo.core;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belmevia.sdk.pub.core.SCStartControl;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.jalnomex.app.avoo.ui.activities.BoardActivity;
import com.jalnomex.app.avoo.ui.activities.CallActivity;
import com.jalnomex.app.avoo.ui.activities.FriendDetailActivity;
import com.jalnomex.app.avoo.ui.activities.GroupDetailActivity;
import com.jalnomex.app.avoo.ui.activities.MainActivity;
import com.jalnomex.app.avoo.ui.activities.OfferwallActivity;
import com.jalnomex.app.avoo.ui.activities.ProfileActivity;

/**
 * Opens the app's own screens where the app has them, with the extras the SDK's screens get; the
 * others stay the SDK's.
 */
public class AvooStartControl extends SCStartControl {

    @Override
    public void openMain(Activity activity) {
        start(activity, new Intent(activity, MainActivity.class));
    }

    @Override
    public void openBoard(Activity activity, View view, int layout, String userid, StartType startType) {
        start(activity, screen(activity, BoardActivity.class, layout).putExtra("sc_extra_userid", userid));
    }

    @Override
    public void openProfile(Activity activity, View view, int layout, StartType startType) {
        start(activity, screen(activity, ProfileActivity.class, layout));
    }

    @Override
    public void openOfferwall(Activity activity, View view, int layout, StartType startType) {
        start(activity, screen(activity, OfferwallActivity.class, layout));
    }

    @Override
    public void openGroupDetail(Activity activity, View view, int layout, String groupid, StartType startType) {
        start(activity, screen(activity, GroupDetailActivity.class, layout).putExtra("sc_extra_userid", groupid));
    }

    @Override
    public void openContactDetail(Activity activity, View view, int layout, SCFriendData contact, StartType startType) {
        if (contact == null) return;
        start(activity, screen(activity, FriendDetailActivity.class, layout)
                .putExtra("sc_extra_userids", contact.getId())
                .putExtra("sc_extra_user_type", contact.getUserType()));
    }

    @Override
    public void openCallbar(Activity activity, View view, String userid, int layout, StartType startType) {
        start(activity, screen(activity, CallActivity.class, layout).putExtra("sc_extra_data_id", userid));
    }
}
