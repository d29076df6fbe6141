/*
 * Contact detail screen that shows the action bar and ties an online status handler to its
 * lifetime. It builds its fragment from intent extras.
 */
package com.jalnomex.app.avoo.ui.activities;

import android.app.Fragment;
import android.os.Bundle;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.activities.SCContactDetailFragmentActivity;
import com.jalnomex.app.avoo.ui.common.ActivityOnlineStatusHandler;
import com.jalnomex.app.avoo.ui.fragments.ContactDetailFragment;
import com.jalnomex.app.avoo.ui.fragments.NavigationDrawerFragment;

public class FriendDetailActivity extends SCContactDetailFragmentActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {
    /**
     * Subscribed with this activity in onCreate and unsubscribed in onDestroy, so it lives exactly
     * as long as the screen.
     */
    private ActivityOnlineStatusHandler _onlineStatusHandler = new ActivityOnlineStatusHandler();

  @Override
    protected void onCreate(Bundle savedInstanceState) {
        Ln.d("avoo", "FriendDetailActivity.onCreate()");
      super.onCreate(savedInstanceState);
        getActionBar().show();
      _onlineStatusHandler.subscribe(this);
    }

    @Override
    protected void onDestroy() {
        _onlineStatusHandler.unsubscribe();
        super.onDestroy();
    }

    @Override
    protected Fragment onCreateFragment() {
        // The intent must carry extras, because getExtras() is dereferenced directly. The user
        // type falls back to 0 when absent, and a missing user id reaches the fragment as null.
        int layout = getIntent().getExtras().getInt("sc_extra_layout");
        String id = getIntent().getStringExtra("sc_extra_userids");
        int usertype = getIntent().getIntExtra("sc_extra_user_type", 0);
        Fragment frag = ContactDetailFragment.create(id, usertype, layout);
        return frag;    }

    /**
     * Required by the drawer callback interface; selections are ignored on this screen.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {

    }

}
