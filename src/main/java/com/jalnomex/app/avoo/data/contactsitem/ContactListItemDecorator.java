/*
 * Styles one contact row. The row's friend id, boxed as a Long, is looked up in UserCache's set of
 * contact ids; the status text and icon are shown on a match and hidden otherwise.
 */
package com.jalnomex.app.avoo.data.contactsitem;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.sdk.pub.gui.contactlistitem.controller.IContactListItemController;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.SCContactListItemViewHolder;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.core.UserCache;

/** Marks the contacts that are app users (UserCache), in the app's blue with its icon. */
public class ContactListItemDecorator implements IDecorator<IContactListItemController> {

	@Override
	public void decorate(IContactListItemController controller) {
		SCContactListItemViewHolder viewHolder = controller.getViewHolder();
		boolean appUser = UserCache.instance().getAllContactIds().contains(Long.valueOf(controller.getData().getId()));
		TextView status = viewHolder.getItemTextStatus();
		// Either view may be missing from the row layout, so each is styled only when present; the
		// text, colour and image are set even when the view ends up hidden.
		if (status != null) {
			status.setVisibility(appUser ? View.VISIBLE : View.GONE);
			status.setText(R.string.avo_contact_app_user);
			status.setTextColor(controller.getContext().getResources().getColor(R.color.avo_blue));
		}
		ImageView icon = viewHolder.getItemImageStatus();
		if (icon != null) {
			icon.setVisibility(appUser ? View.VISIBLE : View.GONE);
			icon.setImageResource(R.drawable.ic_online_blue);
		}
	}
}
