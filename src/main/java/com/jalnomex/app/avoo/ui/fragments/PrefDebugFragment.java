/*
 * Debug settings screen loaded from a preference XML. It shows the app version and sends device
 * info by email through the debug facade. It also offers a button that crashes a background thread
 * on purpose to exercise the crash handler.
 */
package com.jalnomex.app.avoo.ui.fragments;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.facade.SCDebugFacade;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.util.DeviceUtil;

public class PrefDebugFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.avo_pref_debug);
        onInitPrefs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void onInitPrefs() {
        // All the wiring shares one try block, so if any lookup or call throws, the remaining
        // preferences stay unwired and the exception is only printed.
        try {
            Preference prefVersion = findPreference(getString(R.string.key_debug_version));
            prefVersion.setSummary(DeviceUtil.getVersion(getActivity()));


            Preference prefSendLogs = findPreference(getString(R.string.key_debug_sendlogs));
            prefSendLogs.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Recipient, subject and body come from string resources and are passed
                    // unchanged to the debug facade together with the activity.
                    String to = getString(R.string.app_debug_email_to);
                    String subject = getString(R.string.app_debug_email_subject);
                    String body = getString(R.string.app_debug_email_body);
                    SCDebugFacade.instance().sendDeviceInfo(getActivity(), to, subject, body);
                    return true;
                }
            });

            Preference prefTest = findPreference(getString(R.string.key_debug_test));
            prefTest.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The exception is thrown on a new thread, outside this click handler and the
                    // try block, so nothing here catches it and it reaches that thread's
                    // uncaught-exception handling.
                    new Thread(){
                        @Override
                        public void run(){
                            Ln.d("c2app", "PrefMainFragment.prefTest.run()");
                            throw new RuntimeException("This exception was thrown to test the crash handler");
                        }
                    }.start();
                    return true;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
