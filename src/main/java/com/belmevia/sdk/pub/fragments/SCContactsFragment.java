/*
 * Sets up the address book screen, whose concrete subclass supplies the controller. It turns on
 * the options menu and picks the layout and the view description that the base fragment uses when
 * it inflates the view.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.contacts.controller.IContactsController;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * The address book (argument sc_extra_layout, else sc_contacts), with an options menu for its
 * search item. The host activity implements Callbacks.
 */
public abstract class SCContactsFragment extends SCBaseFragment<IContactsController> {

	/**
	 * Adds nothing of its own. The activity receives controller events through the base fragment,
	 * which forwards them to an activity that implements IControllerRequestListener.
	 */
	public interface Callbacks extends IControllerRequestListener {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call the fragment's options menu callbacks are never invoked.
		setHasOptionsMenu(true);
	}

	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_contacts;
	}

	@Override
	protected SCViewDescription getViewDescription() {
		return C2CallSdk.vd().contacts();
	}
}
