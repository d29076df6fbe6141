/*
 * Runs the two steps of verifying a number. The send button turns the typed number into E.164 and,
 * when online, has the API send a PIN text; the number is kept only after that succeeds. The
 * verify button acts only with a kept number, posting it with the typed PIN. Both calls run in
 * SimpleAsyncTasks.
 */
package com.belmevia.sdk.pub.gui.verifynumber.controller;

import android.view.View;
import android.widget.Toast;

import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.c2callclient.C2CallConnection;
import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;

import java.util.LinkedList;

/**
 * Verifies the user's phone number: the send button has the backend send a PIN to the number
 * (CMD_NUMBER_VERIFY); the PIN typed back, once the backend confirms it, makes the number the
 * profile's own; then the screen closes.
 */
public class SCVerifyNumberController extends SCBaseController<SCVerifyNumberViewHolder> {
	/**
	 * The E.164 number the PIN was last sent to. It is null until a send succeeds, and editing the
	 * number field afterwards does not change it until the next send.
	 */
	private String number;

	public SCVerifyNumberController(View view, SCViewDescription vd) {
		super(view, vd);
	}

	@Override
	protected SCVerifyNumberViewHolder onCreateViewHolder(View view, SCViewDescription vd) {
		return new SCVerifyNumberViewHolder(view, vd);
	}

	@Override
	protected void onBindViewHolder(SCVerifyNumberViewHolder vh) {
		bindClickListener(vh.getItemButtonSend(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonSendClick(v);
			}
		});
		bindClickListener(vh.getItemButtonVerify(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonVerifyClick(v);
			}
		});
	}

	/** Sends the PIN to the number typed, read in the device's country. */
	public void onButtonSendClick(View v) {
		// The default country's code, turned into a string, is the region the typed number is read
		// in; a null result means the number could not be read.
		final String e164 = SCCoreFacade.instance().convertToE164(getText(getViewHolder().getItemEditNumber()),
				"" + SCCoreFacade.instance().getDefaultCountry(getContext()).getCode());
		if (e164 == null) {
			Toast.makeText(getContext(), R.string.sc_msg_verifynumber_invalid, Toast.LENGTH_SHORT).show();
			return;
		}
		// Stops here when handleMustBeOnline returns true.
		if (handleMustBeOnline()) return;
		// The PIN message text is read now, on the calling thread, and captured for the task.
		final String message = getContext().getString(R.string.sc_verifynumber_pin_message);
		new SimpleAsyncTask<Boolean>(getContext(), 0L, getContext().getString(R.string.sc_msg_verifynumber_pin_sent),
				getContext().getString(R.string.sc_msg_unknown_error)) {
			@Override
			protected Boolean doInBackground(Void... params) {
				// An API result of 0 means the PIN was sent; any other value counts as failure.
				return ConnectionManager.instance().getApi().numberVerify(e164, message, false) == 0;
			}

			@Override
			protected void onSuccess(Boolean result) {
				number = e164;
			}
		}.execute();
	}

	/** Has the backend check the PIN typed for the number it was sent to. */
	public void onButtonVerifyClick(View v) {
		// Without a number from a successful send there is nothing to verify.
		if (number == null || handleMustBeOnline()) return;
		final LinkedList<C2CallConnection.RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();
		params.add(new C2CallConnection.RequestParam("phoneNumber", number));
		// The PIN is read now, so edits made after the tap are not sent.
		params.add(new C2CallConnection.RequestParam("pin", getText(getViewHolder().getItemEditPin())));
		new SimpleAsyncTask<Boolean>(getContext(), 0L, getContext().getString(R.string.sc_msg_verifynumber_done),
				getContext().getString(R.string.sc_msg_verifynumber_wrong_pin)) {
			@Override
			protected Boolean doInBackground(Void... params2) {
				// A status code of 0 means the backend accepted the PIN.
				return ConnectionManager.instance().getApi().postRequestToStatusCode("CMD_NUMBER_VERIFY", params) == 0;
			}

			@Override
			protected void onSuccess(Boolean result) {
				// Reloads the profile before the screen closes.
				ConnectionManager.instance().getClient().refreshProfile();
				finish();
			}
		}.execute();
	}
}
