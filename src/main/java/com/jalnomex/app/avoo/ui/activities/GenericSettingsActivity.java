/*
 * Hosts any PreferenceFragment subclass chosen by the caller. createIntent stores the fragment
 * class as a serializable extra. onCreate reads it back, instantiates it with its no-argument
 * constructor and puts it in place of the whole content view.
 */
package com.jalnomex.app.avoo.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

public class GenericSettingsActivity extends Activity {

    public static Intent createIntent(Activity ctx, Class<? extends PreferenceFragment> frag) {
        final Intent res = new Intent(ctx, GenericSettingsActivity.class);
        // Class implements Serializable, so the type itself travels in the intent rather than an
        // instance.
        res.putExtra("avo_extra_preferencefragment", frag);
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // show the up arrow in the actionbar
        if (getActionBar() != null)
            getActionBar().setDisplayHomeAsUpEnabled(true);

        @SuppressWarnings("unchecked")
        Class<? extends PreferenceFragment> fragType =
                (Class<? extends PreferenceFragment>)getIntent().getSerializableExtra("avo_extra_preferencefragment");
        // Starting this activity without the extra fails immediately instead of showing an empty
        // screen.
        if (fragType == null) {
            throw new IllegalArgumentException("Intent must contain 'ExtraData.Settings.FRAGMENT'");
        }
        // newInstance needs an accessible no-argument constructor. Any reflection failure is
        // rethrown unchecked, which ends the activity's creation with a crash.
        try {
            getFragmentManager().beginTransaction()
                                .replace(android.R.id.content, fragType.newInstance())
                                .commit();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = false;
        switch (item.getItemId()) {
            // The up arrow just finishes, returning to whatever started this screen.
            case android.R.id.home:
                finish();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }
        return res;
    }
}
