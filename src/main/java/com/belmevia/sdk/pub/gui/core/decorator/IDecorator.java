/*
 * SCBaseListItemController calls decorate with itself as the controller.
 */
package com.belmevia.sdk.pub.gui.core.decorator;

/** Styles the views of a controller from its data. */
public interface IDecorator<C> {
	void decorate(C controller);
}
