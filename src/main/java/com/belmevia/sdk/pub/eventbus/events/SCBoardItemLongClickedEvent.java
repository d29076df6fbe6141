/*
 * Lets a listener act on a long-tapped board row; the controller is read back through getValue.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemController;

/** A board row was long-tapped; carries the row's controller. */
public class SCBoardItemLongClickedEvent extends SCSingleValueEvent<SCBoardListItemController> {
	public SCBoardItemLongClickedEvent(SCBoardListItemController value) {
		super(value);
	}
}
