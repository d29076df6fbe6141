/*
 * Drives one address-book row over a SCFriendData: binding puts the display name in the name view,
 * hides the status text, status image and details button, and makes the whole row view clickable.
 * A tap opens the contact's detail screen as an activity through the SDK's start control, passing
 * this row's contact.
 */
package com.belmevia.sdk.pub.gui.contactlistitem.controller;

import android.view.View;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseListItemController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * An address-book contact's row: its name; a tap opens the contact's details. The status views
 * stay hidden unless the decorator shows them.
 */
public class SCContactListItemController extends SCBaseListItemController<SCFriendData, SCContactListItemViewHolder>
		implements IContactListItemController, View.OnClickListener {

	public SCContactListItemController(View view, SCViewDescription vd, SCFriendData contact) {
		super(view, vd, contact);
	}

	@Override
	protected SCContactListItemViewHolder onCreateViewHolder(View view, SCViewDescription vd) {
		return new SCContactListItemViewHolder(view, vd);
	}

	@Override
	protected void onBindViewHolder(SCContactListItemViewHolder viewHolder) {
		setText(viewHolder.getItemTextName(), getData().getManager().getDisplayName());
		setVisibility(viewHolder.getItemTextStatus(), false);
		setVisibility(viewHolder.getItemImageStatus(), false);
		// The base helpers ignore null views, so a row layout without these views still binds.
		setVisibility(viewHolder.getItemButtonDetails(), false);
		bindClickListener(getView(), this);
	}

	@Override
	public void onClick(View v) {
		C2CallSdk.startControl().openContactDetail(getContext(), v, 0, getData(), StartType.Activity);
	}
}
