/*
 * Each adapter bind asks onCreateController for a new controller and creates it with
 * getResultDispatcher(), so a null dispatcher leaves rows unregistered for activity results.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import com.belmevia.sdk.pub.gui.core.common.SCActivityResultDispatcher;

/** Makes the controller of a list row; the adapters call it for every row they bind. */
public interface IListItemControllerFactory<D, C extends IListItemController<D, ?>> {
	C onCreateController(android.view.View view, SCViewDescription vd, D data);
	/** The dispatcher the rows' controllers are created with; may be null. */
	SCActivityResultDispatcher getResultDispatcher();
}
