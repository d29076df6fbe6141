/*
 * Replaces the fragment in a container with slide animations; the shorter overloads take the
 * manager from the previous fragment and always add to the back stack.
 */
package com.jalnomex.app.avoo.util;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import com.jalnomex.app.avoo.R;

public class FragmentUtil {

	public static void switchFragment(Fragment prevFragment, Fragment newFragment, int containerResId) {
		switchFragment(prevFragment, newFragment, containerResId, null);
	}

	public static void switchFragment(Fragment prevFragment, Fragment newFragment, int fragmentActivityResId, String tag) {
		switchFragment(prevFragment.getFragmentManager(), newFragment, fragmentActivityResId, tag, true);
	}

	public static void switchFragment(FragmentManager manager, Fragment newFragment, int fragmentActivityResId, String tag, boolean addToBackStack) {
		FragmentTransaction t = manager.beginTransaction();
		// Custom animations apply only to operations added after this call, so it must precede
		// replace.
		t.setCustomAnimations(R.anim.slide_from_left, R.anim.slide_to_left, R.anim.slide_from_right, R.anim.slide_to_right);

		if (addToBackStack)
			t.addToBackStack(tag);
		// tag both names the back stack entry and identifies the new fragment.
		t.replace(fragmentActivityResId, newFragment, tag);
		t.commit();

	}


}
