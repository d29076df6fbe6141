/*
 * A single-method accessor, so code can reach a ListView without knowing its owner.
 */
package com.belmevia.sdk.pub.util;

import android.widget.ListView;

/** Gives a loader handler the list it fills. */
public interface IListViewProvider {
	ListView getListView();
}
