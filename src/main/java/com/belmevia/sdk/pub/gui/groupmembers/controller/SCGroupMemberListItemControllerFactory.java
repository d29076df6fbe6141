/*
 * Creates the member row controllers for the members' loader, and carries the screen's result
 * dispatcher, which onCreateController does not pass to the rows.
 */
package com.belmevia.sdk.pub.gui.groupmembers.controller;

import android.view.View;

import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/** Makes the group members' row controllers, created with the screen's result dispatcher. */
public class SCGroupMemberListItemControllerFactory implements IGroupMemberListItemControllerFactory {
	private final SCActivityResultDispatcher resultDispatcher;

	public SCGroupMemberListItemControllerFactory(SCActivityResultDispatcher resultDispatcher) {
		this.resultDispatcher = resultDispatcher;
	}

	@Override
	public IGroupMemberListItemController onCreateController(View view, SCViewDescription vd, SCFriendData data) {
		// Each call makes a new controller bound to that row's view and data.
		return new SCGroupMemberListItemController(view, vd, data);
	}

	@Override
	public SCActivityResultDispatcher getResultDispatcher() {
		return resultDispatcher;
	}

	/** The description of the row layout sc_groupmember_listitem. */
	public SCViewDescription getDefaultViewDescription() {
		// Looked up from the SDK's view descriptions on every call.
		return C2CallSdk.vd().groupMemberListItem();
	}
}
