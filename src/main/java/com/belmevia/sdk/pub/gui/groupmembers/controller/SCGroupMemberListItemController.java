/*
 * Row controller for one group member: binding writes the member's display name, taken from its
 * friend data, into the row's name field.
 */
package com.belmevia.sdk.pub.gui.groupmembers.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseListItemController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/** A group member's row: shows the member's name. */
public class SCGroupMemberListItemController extends SCBaseListItemController<SCFriendData, SCGroupMemberListItemViewHolder> implements IGroupMemberListItemController {

	public SCGroupMemberListItemController(View view, SCViewDescription vd, SCFriendData data) {
		super(view, vd, data);
	}

	@Override
	protected SCGroupMemberListItemViewHolder onCreateViewHolder(View view, SCViewDescription vd) {
		return new SCGroupMemberListItemViewHolder(view, vd);
	}

	@Override
	protected void onBindViewHolder(SCGroupMemberListItemViewHolder vh) {
		// The name comes from the data's manager, so getData() must be non-null when the row is
		// bound.
		setText(vh.getItemTextName(), getData().getManager().getDisplayName());
	}
}
