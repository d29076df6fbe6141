/*
 * Adapts a cursor over the friend table to list rows, turning each row into an SCFriendData and
 * giving each controller a friend list decorator. The base adapter calls onCreateData for each row
 * and onCreateDecorator for each controller. toFriendData is public, so other code can read friend
 * rows the same way.
 */
package com.belmevia.sdk.pub.db.adapter;

import android.content.Context;
import android.database.Cursor;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.adapter.SCBaseControllerCursorAdapter;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemController;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.IFriendListItemControllerFactory;
import com.belmevia.sdk.pub.gui.friendlistitem.decorator.SCFriendListItemDecorator;

/** The rows of a cursor over the friend table, each shown by a controller from the factory. */
public class SCFriendCursorAdapter extends
		SCBaseControllerCursorAdapter<SCFriendData, IFriendListItemController, IFriendListItemControllerFactory, IDecorator<IFriendListItemController>> {

	public SCFriendCursorAdapter(Context context, Cursor c, int layout, IFriendListItemControllerFactory factory, SCViewDescription vd, int flags) {
		super(context, c, layout, null, factory, vd, flags);
	}

	@Override
	protected SCFriendData onCreateData(Cursor c) {
		return toFriendData(c);
	}

	/** The friend of the cursor's row of the friend table. */
	public static SCFriendData toFriendData(Cursor c) {
		// getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks any of these
		// five columns, so the query must project all of them.
		SCFriendData friend = new SCFriendData(c.getString(c.getColumnIndexOrThrow("_id")));
		friend.setDisplayName(c.getString(c.getColumnIndexOrThrow("displayname")));
		friend.setEmail(c.getString(c.getColumnIndexOrThrow("email")));
		friend.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
		friend.setUserType(c.getInt(c.getColumnIndexOrThrow("usertype")));
		return friend;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected IDecorator<IFriendListItemController> onCreateDecorator(IFriendListItemController controller) {
		// The controller is not consulted; each call returns a new decorator.
		return new SCFriendListItemDecorator();
	}
}
