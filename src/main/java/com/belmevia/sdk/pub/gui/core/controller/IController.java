/*
 * Sets the lifecycle every controller follows: onCreate with an activity or fragment and an
 * optional result dispatcher, then onResume, onPause and onDestroy; getters expose the view, its
 * holder and the host.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;

/** A controller drives one view through its view holder VH. */
public interface IController<VH> {
	void onCreate(Activity context, SCActivityResultDispatcher dispatcher);
	void onCreate(Fragment fragment, SCActivityResultDispatcher dispatcher);
	void onResume();
	void onPause();
	void onDestroy();
	void onActivityResult(int requestCode, int resultCode, Intent data);
	Activity getContext();
	Fragment getFragment();
	View getView();
	VH getViewHolder();
	void setRequestListener(IControllerRequestListener listener);
}
