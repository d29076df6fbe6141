/*
 * Builds dialogs through static methods. The one builder here chains CallbackDialogWrapper's
 * setters and finishes with create().
 */
package com.jalnomex.app.avoo.core;

import android.app.Dialog;
import android.content.Context;

import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.ui.dialog.CallbackDialogWrapper;

/** The app's dialogs. */
public class DialogFactory {

	/** Tells that the backend calls myNumber back and connects it with destination; closes itself when the phone rings. */
	public static Dialog createCallbackDialog(Context context, String myNumber, String destination) {
		// The two numbers fill the message string's format arguments in order. The OK button gets
		// a null listener.
		return new CallbackDialogWrapper(context)
				.setTitle(R.string.app_callback_dlg_title)
				.setMessage(context.getString(R.string.app_callback_dlg_message, myNumber, destination))
				.setPositiveButton(R.string.sc_std_btn_ok, null)
				.create();
	}
}
