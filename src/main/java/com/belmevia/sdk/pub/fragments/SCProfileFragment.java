/*
 * Binds the profile screen to its layout, view description and controller. Inflation, the
 * controller's lifecycle and event forwarding all come from the base fragment.
 */
package com.belmevia.sdk.pub.fragments;

import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.profile.controller.IProfileController;
import com.belmevia.sdk.pub.gui.profile.controller.SCProfileController;

/** The user's profile (argument sc_extra_layout, default sc_edit_profile). */
public class SCProfileFragment extends SCBaseFragment<IProfileController> {

	/**
	 * Marker interface. The activity gets the controller's events by implementing
	 * IControllerRequestListener, which this interface extends.
	 */
	public interface Callbacks extends IControllerRequestListener {
	}

	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_edit_profile;
	}

	@Override
	protected SCViewDescription getViewDescription() {
		return C2CallSdk.vd().profile();
	}

	/**
	 * The controller receives only the view and the description; it gets nothing from the
	 * fragment's arguments.
	 */
	@Override
	protected IProfileController onCreateController(View v, SCViewDescription vd) {
		return new SCProfileController(v, vd);
	}
}
