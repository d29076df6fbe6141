/*
 * Sets a row's check box from the row controller each time it decorates: shown or gone by the flag
 * given at construction, and checked by the controller's current selection.
 */
package com.belmevia.sdk.pub.gui.selectfriendlist.decorator;

import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.ISelectFriendListItemController;

/** Shows a row's check box, checked while the row is chosen, where showSelection is set; else hides it. */
public class SCSelectFriendListItemDecorator implements IDecorator<ISelectFriendListItemController> {
	/**
	 * Fixed per decorator; the loader handler sets it from the row layout in use.
	 */
	private final boolean showSelection;

	public SCSelectFriendListItemDecorator(boolean showSelection) {
		this.showSelection = showSelection;
	}

	@Override
	public void decorate(ISelectFriendListItemController controller) {
		android.widget.CheckBox check = controller.getViewHolder().getItemCheckSelected();
		// Row layouts without a check box are left as they are.
		if (check == null) return;
		check.setVisibility(showSelection ? android.view.View.VISIBLE : android.view.View.GONE);
		check.setChecked(controller.isSelected());
	}
}
