/*
 * Inflates the about layout and fills its version text from the app string, with
 * DeviceUtil.getVersion in the string's placeholder.
 */
package com.jalnomex.app.avoo.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.util.DeviceUtil;

/**
 * The app's name and version, from the drawer's About item.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        ((TextView) findViewById(R.id.about_txt_version)).setText(getString(R.string.app_about_version, DeviceUtil.getVersion(this)));
    }
}
