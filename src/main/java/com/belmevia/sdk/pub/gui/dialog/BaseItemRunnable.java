/*
 * Base for a choice's action: it holds the controller the action works on and starts activities
 * for a result on the controller's behalf. When the controller has a fragment, the start goes
 * through that fragment, so the fragment's onActivityResult receives the result; otherwise it goes
 * through the controller's activity.
 */
package com.belmevia.sdk.pub.gui.dialog;

import android.app.Activity;
import android.content.Intent;

import com.belmevia.sdk.pub.gui.core.controller.IController;

/**
 * A choice that works on a controller. Activities it starts for a result report back through the
 * controller's fragment, so the result reaches the controller.
 */
public abstract class BaseItemRunnable<C extends IController<?>> implements Runnable {
	private final C controller;

	public BaseItemRunnable(C controller) {
		this.controller = controller;
	}

	public C getController() {
		return controller;
	}

	public Activity getContext() {
		return controller.getContext();
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		if (controller.getFragment() != null) {
			controller.getFragment().startActivityForResult(intent, requestCode);
		} else {
			getContext().startActivityForResult(intent, requestCode);
		}
	}
}
