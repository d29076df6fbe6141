/*
 * Profile screen built on the SDK's profile activity, supplying a ProfileFragment whose layout the
 * caller can choose and showing online status in the action bar while the activity lives.
 */
package com.jalnomex.app.avoo.ui.activities;

import android.app.Fragment;
import android.os.Bundle;

import com.belmevia.sdk.pub.activities.SCProfileFragmentActivity;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.ui.common.ActivityOnlineStatusHandler;
import com.jalnomex.app.avoo.ui.fragments.NavigationDrawerFragment;
import com.jalnomex.app.avoo.ui.fragments.ProfileFragment;

public class ProfileActivity extends SCProfileFragmentActivity  implements NavigationDrawerFragment.NavigationDrawerCallbacks{
    /**
     * Subscribed in onCreate and unsubscribed in onDestroy, so status updates only reach this
     * activity between those calls.
     */
    private ActivityOnlineStatusHandler _onlineStatusHandler = new ActivityOnlineStatusHandler();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        _onlineStatusHandler.subscribe(this);
    }

    @Override
    protected void onDestroy() {
        _onlineStatusHandler.unsubscribe();
        super.onDestroy();
    }

    @Override
    protected Fragment onCreateFragment() {
        // Without the sc_extra_layout extra the default edit-profile layout is used.
        int layout = getIntent().getIntExtra("sc_extra_layout", R.layout.sc_edit_profile);
        return ProfileFragment.create(layout);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
    }


}
