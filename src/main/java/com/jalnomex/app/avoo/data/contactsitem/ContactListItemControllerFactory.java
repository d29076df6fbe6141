/*
 * Gives the SDK's contact list the stock SCContactListItemController for each row, and hands every
 * caller the one result dispatcher passed to its constructor.
 */
package com.jalnomex.app.avoo.data.contactsitem;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.IContactListItemController;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.IContactListItemControllerFactory;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.SCContactListItemController;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/** Makes the address book's row controllers. */
public class ContactListItemControllerFactory implements IContactListItemControllerFactory {
	private final SCActivityResultDispatcher _resultDispatcher;

	public ContactListItemControllerFactory(SCActivityResultDispatcher resultDispatcher) {
		_resultDispatcher = resultDispatcher;
	}

	@Override
	public IContactListItemController onCreateController(View view, SCViewDescription vd, SCFriendData data) {
		// Makes a new controller on each call, passing the view, description and friend data
		// through unchanged.
		return new SCContactListItemController(view, vd, data);
	}

	@Override
	public SCActivityResultDispatcher getResultDispatcher() {
		return _resultDispatcher;
	}
}
