package com.belmevia.sdk.lib.controlfoundation.dialogs;

/**
 * Defines an enumeration of possible results captured by a dialog
 * 
 */
public enum DialogResult {
	/**
	 * No clear result.
	 */
	None,
	/**
	 * A positively interpreted result such as with ok, yes or submit
	 */
	Positive,
	/**
	 * A negatively interpreted result such as with no
	 */
	Negative,
	/**
	 * A result by closing the dialog, such as with its cancel button
	 */
	Close
}
