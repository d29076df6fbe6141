/*
 * Passes each activity result to every registered controller in registration order, whatever its
 * request code.
 */
package com.belmevia.sdk.pub.gui.core.common;

import android.content.Intent;

import com.belmevia.sdk.pub.gui.core.controller.IController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands an activity result on to the controllers created with it: they register in onCreate and
 * unregister in onDestroy; the hosting fragment or activity calls onActivityResult.
 */
public class SCActivityResultDispatcher {
	/**
	 * Copy-on-write lets a controller unregister while a result is being handed out without
	 * breaking the loop.
	 */
	private final List<IController<?>> controllers = new CopyOnWriteArrayList<IController<?>>();

	public void register(IController<?> controller) {
		// The contains check keeps a controller created twice from getting each result twice.
		if (!controllers.contains(controller)) controllers.add(controller);
	}

	public void unregister(IController<?> controller) {
		controllers.remove(controller);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (IController<?> controller : controllers) {
			controller.onActivityResult(requestCode, resultCode, data);
		}
	}
}
