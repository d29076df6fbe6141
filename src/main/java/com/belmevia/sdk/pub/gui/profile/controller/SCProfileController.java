/*
 * Shows and edits the user's profile. After onPostCreate it is subscribed to the core facade's
 * event bus, so each SCProfileUpdateEvent, including a sticky one already posted, redraws the
 * screen through the decorator; onDestroy unsubscribes. The save button copies the profile,
 * applies the typed names and country and saves the copy off the main thread.
 */
package com.belmevia.sdk.pub.gui.profile.controller;

import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;
import com.belmevia.sdk.pub.eventbus.events.SCProfileUpdateEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.profile.decorator.SCProfileDecorator;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;

/**
 * The user's profile, shown by the decorator whenever the profile comes (SCProfileUpdateEvent).
 * The save button sends the names and the country typed to the backend (SCCoreFacade.updateProfile).
 */
public class SCProfileController extends SCBaseController<SCProfileViewHolder> implements IProfileController {
	/**
	 * Replaceable through setDecorator; the default fills names, e-mail and country.
	 */
	private IDecorator<IProfileController> decorator = new SCProfileDecorator();

	public SCProfileController(View view, SCViewDescription vd) {
		super(view, vd);
	}

	public void setDecorator(IDecorator<IProfileController> decorator) {
		this.decorator = decorator;
	}

	@Override
	protected SCProfileViewHolder onCreateViewHolder(View view, SCViewDescription vd) {
		return new SCProfileViewHolder(view, vd);
	}

	@Override
	protected void onBindViewHolder(SCProfileViewHolder vh) {
		bindClickListener(vh.getItemButtonSave(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonSaveClick(v);
			}
		});
	}

	@Override
	public void onPostCreate() {
		super.onPostCreate();
		SCCoreFacade.instance().subscribe(this);
	}

	@Override
	public synchronized void onDestroy() {
		SCCoreFacade.instance().unsubscribe(this);
		super.onDestroy();
	}

	/**
	 * Sticky and on the main thread: the last profile update reaches a new subscriber, and the
	 * decorator may touch views.
	 */
	@SCEventCallback(isSticky = true, threadMode = SCThreadMode.MainThread)
	private void onEvent(SCProfileUpdateEvent evt) {
		// Skipped while no view holder exists.
		if (getViewHolder() != null) decorator.decorate(this);
	}

	public void onButtonSaveClick(View v) {
		final SCProfile profile = SCCoreFacade.instance().getProfile();
		// Nothing happens without a loaded profile, or when handleMustBeOnline() returns true.
		if (profile == null || handleMustBeOnline()) return;
		final SCProfileViewHolder vh = getViewHolder();
		// The fields are read here on the main thread, before the background task starts.
		final String first = getText(vh.getItemEditFirstname()), last = getText(vh.getItemEditLastname()), country = getText(vh.getItemEditCountry());
		new SimpleAsyncTask<Boolean>(getContext(), 0L, getContext().getString(R.string.sc_msg_profile_saved),
				getContext().getString(R.string.sc_msg_unknown_error)) {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					// a copy: the profile kept changes when the backend has it
					SCProfile edited = SCProfile.fromXml(profile.toXml());
					edited.setFirstName(first);
					edited.setLastName(last);
					edited.setCountry(country);
					return SCCoreFacade.instance().updateProfile(edited);
				} catch (Exception e) {
					// Any failure, in copying or saving, is reported as false.
					return false;
				}
			}
		}.execute();
	}
}
