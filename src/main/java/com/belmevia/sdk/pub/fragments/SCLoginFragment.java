/*
 * Binds the login screen to its default layout, view description and controller. The base fragment
 * inflates the view, creates the controller when the activity is ready, and forwards the
 * controller's events to the activity.
 */
package com.belmevia.sdk.pub.fragments;

import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.login.controller.ILoginController;
import com.belmevia.sdk.pub.gui.login.controller.SCLoginController;

/** The login screen (argument sc_extra_layout, default sc_login). Its activity implements Callbacks. */
public class SCLoginFragment extends SCBaseFragment<ILoginController> {

	/**
	 * Marker only. The events come through IControllerRequestListener's onControllerEvent, which
	 * the base fragment calls on the activity.
	 */
	public interface Callbacks extends IControllerRequestListener {
	}

	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_login;
	}

	@Override
	protected SCViewDescription getViewDescription() {
		return C2CallSdk.vd().login();
	}

	@Override
	protected ILoginController onCreateController(View v, SCViewDescription vd) {
		return new SCLoginController(v, vd);
	}
}
