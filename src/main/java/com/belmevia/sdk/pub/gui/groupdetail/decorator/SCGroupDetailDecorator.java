/*
 * Copies the loaded group's name into the name field.
 */
package com.belmevia.sdk.pub.gui.groupdetail.decorator;

import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.groupdetail.controller.IGroupDetailController;

/** Shows the group's name. */
public class SCGroupDetailDecorator implements IDecorator<IGroupDetailController> {

	@Override
	public void decorate(IGroupDetailController controller) {
		// Does nothing before a group is loaded, or when the layout has no name field.
		if (controller.getData() != null && controller.getViewHolder().getItemEditName() != null)
			controller.getViewHolder().getItemEditName().setText(controller.getData().getName());
	}
}
