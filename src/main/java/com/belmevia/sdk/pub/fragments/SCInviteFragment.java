/*
 * Binds the invite screen to its layout, view description and controller. Everything else, namely
 * inflation, lifecycle and event forwarding to the activity that implements Callbacks, is
 * inherited from the base fragment.
 */
package com.belmevia.sdk.pub.fragments;

import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.invite.controller.SCInviteController;

/**
 * Adding friends or inviting them by e-mail (arguments sc_extra_layout, else sc_invite, and
 * sc_extra_data_invitation). The host activity implements Callbacks.
 */
public class SCInviteFragment extends SCBaseFragment<SCInviteController> {

	/**
	 * Adds no methods. An activity that implements it receives the controller's events directly,
	 * instead of through the base controller's fallback delivery.
	 */
	public interface Callbacks extends IControllerRequestListener {
	}

	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_invite;
	}

	@Override
	protected SCViewDescription getViewDescription() {
		return C2CallSdk.vd().invite();
	}

	@Override
	protected SCInviteController onCreateController(View v, SCViewDescription vd) {
		return new SCInviteController(v, vd);
	}
}
