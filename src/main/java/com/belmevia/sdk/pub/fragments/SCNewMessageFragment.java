/*
 * Binds the new-message screen to its layout, its view description and its controller. The base
 * fragment creates the controller and passes its events, including the one that closes the screen,
 * on to the activity.
 */
package com.belmevia.sdk.pub.fragments;

import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.newmessage.controller.INewMessageController;
import com.belmevia.sdk.pub.gui.newmessage.controller.SCNewMessageController;

/**
 * The new-message screen: pick a recipient, write, send. Once sent, the controller's Finish event closes the screen.
 */
public class SCNewMessageFragment extends SCBaseFragment<INewMessageController> {

	/** What the activity that shows the screen implements. */
	public interface Callbacks extends IControllerRequestListener {
	}

	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_new_message;
	}

	@Override
	protected SCViewDescription getViewDescription() {
		// Takes the view description from C2CallSdk.instance().getVD(), not from the
		// C2CallSdk.vd() shortcut that the other screens use.
		return C2CallSdk.instance().getVD().newMessage();
	}

	@Override
	protected INewMessageController onCreateController(View v, SCViewDescription vd) {
		// Passes no arguments to the controller, so this screen reads nothing from the fragment's
		// bundle except the layout, which the base fragment handles.
		return new SCNewMessageController(v, vd);
	}
}
