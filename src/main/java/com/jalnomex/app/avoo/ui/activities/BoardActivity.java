/*
 * Lets the SDK's board activity host a BoardFragment built from the launching intent's extras, so
 * the rest of the screen comes from the parent class.
 */
package com.jalnomex.app.avoo.ui.activities;

import android.app.Fragment;

import com.belmevia.sdk.pub.activities.SCBoardFragmentActivity;
import com.jalnomex.app.avoo.ui.fragments.BoardFragment;

/**
 * A conversation: the board of the user in the extras' sc_extra_userid, with the chat input.
 */
public class BoardActivity extends SCBoardFragmentActivity {

    @Override
    protected Fragment onCreateFragment() {
        // The whole extras bundle goes to the fragment, as GroupDetailActivity hands on its own.
        return BoardFragment.create(getIntent().getExtras());
    }
}
