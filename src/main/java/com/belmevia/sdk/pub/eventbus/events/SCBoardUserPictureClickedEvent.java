/*
 * Lets a listener act on a tapped row picture; the controller, fixed at construction, comes back
 * from getValue.
 */
package com.belmevia.sdk.pub.eventbus.events;

import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemController;

/** The picture of a board row was tapped; carries the row's controller. */
public class SCBoardUserPictureClickedEvent extends SCSingleValueEvent<SCBoardListItemController> {
	public SCBoardUserPictureClickedEvent(SCBoardListItemController value) {
		super(value);
	}
}
