/*
 * Creates one SCFriendListItemController per row and gives each the same request listener, so all
 * row events reach one shared listener. The result dispatcher is only held here and handed out
 * through getResultDispatcher.
 */
package com.belmevia.sdk.pub.gui.friendlistitem.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/** Makes an SCFriendListItemController for each row, which tells its events to the request listener. */
public class SCFriendListItemControllerFactory implements IFriendListItemControllerFactory {
	private final SCActivityResultDispatcher resultDispatcher;
	private final IControllerRequestListener requestListener;

	public SCFriendListItemControllerFactory(SCActivityResultDispatcher resultDispatcher, IControllerRequestListener requestListener) {
		this.resultDispatcher = resultDispatcher;
		this.requestListener = requestListener;
	}

	@Override
	public IFriendListItemController onCreateController(View view, SCViewDescription vd, SCFriendData data) {
		IFriendListItemController controller = new SCFriendListItemController(view, vd, data);
		// The listener is set before the controller is returned, so no caller ever receives a
		// controller without it.
		controller.setRequestListener(requestListener);
		return controller;
	}

	@Override
	public SCActivityResultDispatcher getResultDispatcher() {
		return resultDispatcher;
	}

	public IControllerRequestListener getRequestListener() {
		return requestListener;
	}
}
