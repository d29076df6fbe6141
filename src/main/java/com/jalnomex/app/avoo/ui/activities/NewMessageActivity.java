/*
 * Hosts the SDK's new-message fragment, which gets the launching intent's extras unchanged as its
 * arguments; a launch without extras gives it null arguments.
 */
package com.jalnomex.app.avoo.ui.activities;

import android.app.Fragment;

import com.belmevia.sdk.pub.activities.core.SCBaseFragmentActivity;
import com.belmevia.sdk.pub.fragments.SCNewMessageFragment;

/**
 * A new message to anyone: pick a recipient, write, send. The screen closes once it is sent.
 */
public class NewMessageActivity extends SCBaseFragmentActivity {

    @Override
    protected Fragment onCreateFragment() {
        Fragment f = new SCNewMessageFragment();
        // sc_extra_layout names the layout
        f.setArguments(getIntent().getExtras());
        return f;
    }
}
