/*
 * Startup and login host. onCreate hides the action bar, shows a StartupFragment built from the
 * logged-out flag and a value of 1500, and subscribes to the SDK event bus. A registration success
 * event opens the main screen and finishes this activity. A Finish controller event from the login
 * or register fragments also closes it.
 */
package com.jalnomex.app.avoo.ui.activities;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.fragments.SCLoginFragment;
import com.belmevia.sdk.pub.fragments.SCRegisterFragment;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.events.RegisterSuccessEvent;
import com.jalnomex.app.avoo.ui.fragments.StartupFragment;

public class LoginActivity extends Activity implements SCLoginFragment.Callbacks, SCRegisterFragment.Callbacks {

    private FragmentManager _fragmentManager;
    private Fragment _loginFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize the screen's layout.

        Ln.d("avoo", "LoginActivity.onCreate()");
        getActionBar().hide();
        setContentView(R.layout.startup);
        // Defaults to false when the extra is missing.
        boolean logout = getIntent().getBooleanExtra("avo_extra_logged_out", false);
        Fragment f = StartupFragment.create(logout, 1500);
        // replace rather than add keeps a single fragment in the frame when onCreate runs again
        // after recreation.
        getFragmentManager().beginTransaction().replace(R.id.login_content_frame, f).commit();
        SCCoreFacade.instance().subscribe(this);
    }

    @Override
    protected void onDestroy() {
        // Mirrors the subscribe in onCreate, so no event reaches a destroyed activity.
        SCCoreFacade.instance().unsubscribe(this);
        super.onDestroy();
    }

    @Override
    public void onControllerEvent(SCBaseControllerEvent event) {
        // Only Finish is handled; every other controller event type is ignored.
        switch (event.getEventType()) {
            case Finish:
                finish();
                break;
        }
    }

    @SCEventCallback
    private void onEvent(RegisterSuccessEvent evt) {
        Ln.d("avoo", "LoginActivity.onEvent() - evt: %s", evt);
        C2CallSdk.startControl().openMain(this);
        finish();
    }
}
