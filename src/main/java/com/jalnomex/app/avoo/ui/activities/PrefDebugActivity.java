/*
 * Shows the debug preference screen by naming its fragment class on the intent before the generic
 * settings activity's own onCreate runs.
 */
package com.jalnomex.app.avoo.ui.activities;

import android.os.Bundle;

import com.jalnomex.app.avoo.ui.fragments.PrefDebugFragment;

public class PrefDebugActivity extends GenericSettingsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("avo_extra_preferencefragment", PrefDebugFragment.class);
        super.onCreate(savedInstanceState);
    }
}
