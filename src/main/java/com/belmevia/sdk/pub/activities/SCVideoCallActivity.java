/*
 * Inflates the call layout, makes a controller for it and forwards the activity's lifecycle to
 * that controller.
 */
package com.belmevia.sdk.pub.activities;

import android.os.Bundle;
import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.videocall.VideoCallManager;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.videocall.controller.IVideoCallController;
import com.belmevia.sdk.pub.gui.videocall.controller.SCVideoCallController;
import com.belmevia.sdk.pub.video.IVideoSlave;

/**
 * The video call screen (layout: extra sc_extra_layout, else sc_videocall), opened when a call's
 * video starts, with the controller onCreateController makes for the call's video (its slave).
 */
public class SCVideoCallActivity extends SCBaseActivity {
	private final SCActivityResultDispatcher resultDispatcher = new SCActivityResultDispatcher();
	private IVideoCallController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated without a parent, then set as the whole content, so the same view goes to the
		// controller.
		View v = getLayoutInflater().inflate(getIntent().getIntExtra("sc_extra_layout", R.layout.sc_videocall), null);
		setContentView(v);
		// The controller gets the video call's view description and the current slave from
		// VideoCallManager.
		controller = onCreateController(v, C2CallSdk.vd().videoCall(), VideoCallManager.getInstance().getSlave());
		controller.onCreate(this, resultDispatcher);
	}

	/**
	 * Subclasses override this to supply another controller; the default builds
	 * SCVideoCallController from the view and the description.
	 */
	protected IVideoCallController onCreateController(View v, SCViewDescription vd, IVideoSlave slave) {
		return new SCVideoCallController(v, vd);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The controller resumes after the activity, and it pauses and is destroyed before the
		// activity does, so its work falls inside the activity's resumed and created states.
		controller.onResume();
	}

	@Override
	protected void onPause() {
		controller.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		controller.onDestroy();
		super.onDestroy();
	}
}
