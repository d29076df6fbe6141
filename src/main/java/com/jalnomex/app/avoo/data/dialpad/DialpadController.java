/*
 * Extends the SDK dial pad so that the dial mode held in DialManager decides how a number goes
 * out, and so that a WebDialEvent shows a callback dialog. onCreate subscribes this controller to
 * the SDK facade and onDestroy unsubscribes it, so events are handled only between the two calls.
 */
package com.jalnomex.app.avoo.data.dialpad;

import android.app.Activity;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.dialpad.controller.SCDialpadController;
import com.jalnomex.app.avoo.core.DialManager;
import com.jalnomex.app.avoo.core.DialogFactory;
import com.jalnomex.app.avoo.data.common.DialMode;
import com.jalnomex.app.avoo.events.WebDialEvent;

/** The app's dial pad: the number is dialled as the dial mode says, and a callback is confirmed in a dialog. */
public class DialpadController extends SCDialpadController {

	public DialpadController(View view, SCViewDescription viewDescription) {
		super(view, viewDescription);
	}

	@Override
	public void onCreate(Activity activity, SCActivityResultDispatcher activityResultDispatcher) {
		super.onCreate(activity, activityResultDispatcher);
		// Subscribed after super.onCreate, so the parent is set up before any event can reach this
		// controller.
		SCCoreFacade.instance().subscribe(this);
	}

	@Override
	public synchronized void onDestroy() {
		SCCoreFacade.instance().unsubscribe(this);
		super.onDestroy();
	}

	/** In Wifi mode the SDK calls; otherwise DialManager dials, on a thread of its own as it asks the backend. */
	@Override
	protected void onCall(final String number) {
		Ln.d("avoo", "DialpadController.onCall() - number: %s, mode: %s", number, DialManager.instance().getDialMode());
		if (DialManager.instance().getDialMode() == DialMode.Wifi) {
			super.onCall(number);
		} else {
			new Thread() {
				@Override
				public void run() {
					// The number is captured as final for the thread. getContext() is read on the
					// new thread when it starts, not on the UI thread.
					DialManager.instance().dialNumber(getContext(), number);
				}
			}.start();
		}
	}

	@SCEventCallback(threadMode = SCThreadMode.MainThread)
	private void onEvent(WebDialEvent evt) {
		Ln.d("avoo", "DialpadController.onEvent() - evt: %s", evt);
		// Runs on the main thread, as the annotation asks, which the dialog needs; the callback
		// number and destination come from the event.
		DialogFactory.createCallbackDialog(getContext(), evt.getCallbackNumber(), evt.getDestination()).show();
	}
}
