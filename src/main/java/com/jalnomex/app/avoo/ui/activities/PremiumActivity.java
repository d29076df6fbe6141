/*
 * Shows the premium screen as a single fragment filling the content area, and implements the
 * select-friends callbacks and loader-context interfaces.
 */
package com.jalnomex.app.avoo.ui.activities;

import android.content.Context;
import android.os.Bundle;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.activities.SCBaseActivity;
import com.belmevia.sdk.pub.fragments.SCSelectFriendsFragment;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContext;
import com.jalnomex.app.avoo.ui.fragments.PremiumFragment;

public class PremiumActivity extends SCBaseActivity implements SCSelectFriendsFragment.Callbacks, ILoaderHandlerContext {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs on every onCreate, including recreation, so a fresh fragment replaces whatever
        // occupies android.R.id.content.
        getFragmentManager().beginTransaction().replace(android.R.id.content, PremiumFragment.create()).commit();
    }

    @Override
    public void onControllerEvent(SCBaseControllerEvent evt) {
        Ln.d("avoo", "PremiumActivity.onControllerEvent() - evt: %s", evt);
    }
    
    @Override
    public Context getLoaderContext() {
        return this;
    }
}
