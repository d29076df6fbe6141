/*
 * Parcelled by name, so renaming a constant breaks reading any parcel written with the old name.
 */
package com.belmevia.sdk.pub.gui.core.events;

/** What a controller event asks for. */
public enum SCControllerEventType {
	Finish,
	NumberPicked,
	ShareLocation,
	SharePlace
}
