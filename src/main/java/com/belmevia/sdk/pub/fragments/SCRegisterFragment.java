/*
 * Binds the registration screen to its controller and, once the controller exists, fills the form
 * from the parcelable in the arguments. Data flows from the argument bundle into the fragment, and
 * from there to the controller after the controller's onCreate.
 */
package com.belmevia.sdk.pub.fragments;

import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.register.controller.IRegisterController;
import com.belmevia.sdk.pub.gui.register.controller.SCRegisterController;

/**
 * The register screen (arguments sc_extra_layout, default sc_register, and
 * sc_extra_data_registration, which fills its fields). Its activity implements Callbacks.
 */
public class SCRegisterFragment extends SCBaseFragment<IRegisterController> {

	public interface Callbacks extends IControllerRequestListener {
	}

	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_register;
	}

	@Override
	protected SCViewDescription getViewDescription() {
		return C2CallSdk.vd().register();
	}

	@Override
	protected IRegisterController onCreateController(View v, SCViewDescription vd) {
		return new SCRegisterController(v, vd);
	}

	/**
	 * Runs after the controller's onCreate, so its fields exist when setData fills them.
	 */
	@Override
	protected void onControllerPostCreate(IRegisterController controller) {
		super.onControllerPostCreate(controller);
		// A fragment with no arguments, or with no parcelable under the key, leaves the form
		// untouched instead of passing null. A parcelable of another class under this key would
		// throw here.
		SCRegistrationData data = getArguments() == null ? null : (SCRegistrationData) getArguments().getParcelable("sc_extra_data_registration");
		if (data != null) controller.setData(data);
	}
}
