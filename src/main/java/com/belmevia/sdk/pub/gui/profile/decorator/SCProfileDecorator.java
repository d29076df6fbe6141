/*
 * Fills the profile screen from the profile held by SCCoreFacade, skipping each field the layout
 * lacks; the save button is left to the controller.
 */
package com.belmevia.sdk.pub.gui.profile.decorator;

import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.profile.controller.IProfileController;
import com.belmevia.sdk.pub.gui.profile.controller.SCProfileViewHolder;

/** Shows the user's profile: names, e-mail and country. */
public class SCProfileDecorator implements IDecorator<IProfileController> {

	@Override
	public void decorate(IProfileController controller) {
		SCProfile profile = SCCoreFacade.instance().getProfile();
		SCProfileViewHolder vh = controller.getViewHolder();
		// With no profile yet the fields keep their text until the next SCProfileUpdateEvent
		// redraws them.
		if (profile == null) return;
		if (vh.getItemEditFirstname() != null) vh.getItemEditFirstname().setText(profile.getFirstName());
		if (vh.getItemEditLastname() != null) vh.getItemEditLastname().setText(profile.getLastName());
		if (vh.getItemTextEmail() != null) vh.getItemTextEmail().setText(profile.getEmail());
		if (vh.getItemEditCountry() != null) vh.getItemEditCountry().setText(profile.getCountry());
	}
}
