/*
 * Callback that receives a dialog's result and its dialog-specific values when the dialog is
 * dismissed.
 */
package com.belmevia.sdk.lib.controlfoundation.dialogs;

public interface DismissListener {
	void onDismiss(DialogResult result, Object... args);
}
