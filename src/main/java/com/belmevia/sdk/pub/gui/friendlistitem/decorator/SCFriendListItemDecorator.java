/*
 * Picks one online status per friend row and shows it as a label, a text colour and an icon. The
 * status comes from the presence data, looked up by the friend's id. A group, or a friend with no
 * presence entry, uses the status stored with the friend instead. Groups get group labels rather
 * than online and offline labels. The colour and the three icons come from overridable methods, so
 * a subclass can change the look without changing how the status is chosen.
 */
package com.belmevia.sdk.pub.gui.friendlistitem.decorator;

import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.core.DataProviders;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemController;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemViewHolder;

/**
 * Shows a friend row's online status, from presence, else from the stored friend: its text in the
 * colour getStatusTextColor gives, and its icon. Handed out both as IDecorator of the row's
 * controller and of its list item controller, so it implements the raw type.
 */
@SuppressWarnings("rawtypes")
public class SCFriendListItemDecorator implements IDecorator {

	@Override
	public void decorate(Object c) {
		IFriendListItemController controller = (IFriendListItemController) c;
		IFriendListItemViewHolder viewHolder = controller.getViewHolder();
		SCFriendData friend = controller.getData();
		// Null when the presence data holds no entry for this id.
		SCOnlineStatus status = DataProviders.getPresence().getData().get(friend.getId());
		// Groups ignore presence and always take the stored status, even when presence has an
		// entry for them.
		if (status == null || friend.getManager().isGroup()) status = SCOnlineStatus.create(friend.getStatus());

		TextView text = viewHolder.getItemTextStatus();
		if (text != null) {
			if (friend.getManager().isGroup()) {
				// Only ActiveGroup reads as a group call; any other status of a group reads as a
				// plain group.
				text.setText(status == SCOnlineStatus.ActiveGroup ? R.string.sc_status_group_call : R.string.sc_status_group);
			} else {
				text.setText(status.isOnline() ? R.string.sc_status_online : R.string.sc_status_offline);
			}
			text.setTextColor(getStatusTextColor(controller, status));
		}
		ImageView icon = viewHolder.getItemImageStatus();
		if (icon != null) {
			// ActiveGroup is tested first, so a group in a call gets getOnlineActiveIcon whatever
			// isOnline says.
			icon.setImageResource(status == SCOnlineStatus.ActiveGroup ? getOnlineActiveIcon()
					: status.isOnline() ? getOnlineIcon() : getOfflineIcon());
		}
	}

	/**
	 * The colour follows isOnline alone, for groups as well as for friends.
	 */
	protected int getStatusTextColor(IFriendListItemController controller, SCOnlineStatus status) {
		return controller.getContext().getResources().getColor(status.isOnline() ? R.color.sc_online : R.color.sc_offline);
	}

	/** The icon of a group whose group call runs. */
	protected int getOnlineActiveIcon() {
		return R.drawable.ic_online;
	}

	protected int getOnlineIcon() {
		return R.drawable.ic_online;
	}

	protected int getOfflineIcon() {
		return R.drawable.ic_offline;
	}
}
