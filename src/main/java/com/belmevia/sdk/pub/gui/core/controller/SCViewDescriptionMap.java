/*
 * Returns the description at a row kind's index, or null when the index is negative or past the
 * end; the varargs array is stored as given.
 */
package com.belmevia.sdk.pub.gui.core.controller;

/** The view descriptions of a list's row kinds, by the row kind's index. */
public class SCViewDescriptionMap {
	private final SCViewDescription[] descriptions;

	public SCViewDescriptionMap(SCViewDescription... descriptions) {
		this.descriptions = descriptions;
	}

	public SCViewDescription get(int index) {
		return index >= 0 && index < descriptions.length ? descriptions[index] : null;
	}
}
