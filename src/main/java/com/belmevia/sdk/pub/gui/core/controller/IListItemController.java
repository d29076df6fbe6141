/*
 * Extends the controller contract with the row's data and an exchangeable decorator, which the
 * adapters set before onCreate.
 */
package com.belmevia.sdk.pub.gui.core.controller;

import com.belmevia.sdk.pub.gui.core.decorator.IDecorator;

/** The controller of one list row, showing the data D. */
public interface IListItemController<D, VH> extends IController<VH> {
	D getData();
	void setData(D data);
	/** A decorator that styles the row instead of the controller's own. */
	void setDecorator(IDecorator decorator);
}
