/*
 * Supplies the row controllers that SCBoardController's cursor adapter requests for each
 * SCBoardEventData. It also hands out the activity result dispatcher it was given at construction.
 * Every row gets a plain SCBoardListItemController, which picks its own view holder from its
 * event.
 */
package com.belmevia.sdk.pub.gui.boardlistitem.controller;

import android.view.View;

import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;
import com.belmevia.sdk.pub.gui.core.controller.IListItemControllerFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/** Makes the controllers of the board's rows. */
public class SCBoardListItemControllerFactory implements IListItemControllerFactory<SCBoardEventData, SCBoardListItemController> {
	private final SCActivityResultDispatcher resultDispatcher;

	public SCBoardListItemControllerFactory(SCActivityResultDispatcher resultDispatcher) {
		this.resultDispatcher = resultDispatcher;
	}

	@Override
	public SCBoardListItemController onCreateController(View view, SCViewDescription vd, SCBoardEventData data) {
		return new SCBoardListItemController(view, vd, data);
	}

	@Override
	public SCActivityResultDispatcher getResultDispatcher() {
		return resultDispatcher;
	}
}
