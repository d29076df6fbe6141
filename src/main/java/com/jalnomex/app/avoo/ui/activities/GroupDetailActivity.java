/*
 * Group detail screen that shows the action bar and ties an online status handler to its lifetime.
 * It passes all intent extras unchanged to GroupDetailFragment.
 */
package com.jalnomex.app.avoo.ui.activities;

import android.app.Fragment;
import android.os.Bundle;

import com.belmevia.sdk.pub.activities.SCGroupDetailFragmentActivity;
import com.jalnomex.app.avoo.ui.common.ActivityOnlineStatusHandler;
import com.jalnomex.app.avoo.ui.fragments.GroupDetailFragment;
import com.jalnomex.app.avoo.ui.fragments.NavigationDrawerFragment;

public class GroupDetailActivity extends SCGroupDetailFragmentActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    private ActivityOnlineStatusHandler _onlineStatusHandler = new ActivityOnlineStatusHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().show();
        // Subscribed after super.onCreate and released in onDestroy before the superclass tears
        // down.
        _onlineStatusHandler.subscribe(this);
    }

    @Override
    protected void onDestroy() {
        _onlineStatusHandler.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
    }

    @Override
    protected Fragment onCreateFragment() {
        Bundle args = getIntent().getExtras();
        return GroupDetailFragment.create(args);
    }
}
