/*
 * Names the two modes a list's taps can run in.
 */
package com.belmevia.sdk.pub.gui.core.common;

/** What a list's taps do: Normal opens, Delete selects rows for deletion. */
public enum SCListModus {
	Normal,
	Delete
}
