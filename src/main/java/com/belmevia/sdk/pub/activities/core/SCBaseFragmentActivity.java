/*
 * Lets each screen supply one fragment, which is put into the window's content area when the
 * activity is first created.
 */
package com.belmevia.sdk.pub.activities.core;

import android.app.Fragment;
import android.os.Bundle;

import com.belmevia.sdk.pub.activities.SCBaseActivity;

/** An activity that shows the fragment onCreateFragment() makes as its content. */
public class SCBaseFragmentActivity extends SCBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// after a restart the fragment manager has brought the fragment back itself
		if (savedInstanceState == null) {
			Fragment fragment = onCreateFragment();
			// replace puts the fragment into android.R.id.content, the activity's root content
			// view; commit schedules the transaction and does not run it within this call.
			if (fragment != null) getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
		}
	}

	/** The fragment to show; none by default. */
	protected Fragment onCreateFragment() {
		return null;
	}
}
