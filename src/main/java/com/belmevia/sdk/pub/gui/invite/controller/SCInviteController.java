/*
 * Collects the e-mail addresses typed in the input. If there are any and the device is online, it
 * sends them to the backend in one call off the main thread. Success closes the screen.
 */
package com.belmevia.sdk.pub.gui.invite.controller;

import android.view.View;
import android.widget.Toast;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds friends by e-mail, or invites them: the addresses typed (separated by commas or spaces) go to
 * the backend, which makes the registered users friends and invites the others; then the screen
 * closes.
 */
public class SCInviteController extends SCBaseController<SCInviteViewHolder> implements View.OnClickListener {

	public SCInviteController(View view, SCViewDescription vd) {
		super(view, vd);
	}

	@Override
	protected SCInviteViewHolder onCreateViewHolder(View view, SCViewDescription vd) {
		return new SCInviteViewHolder(view, vd);
	}

	@Override
	protected void onBindViewHolder(SCInviteViewHolder viewHolder) {
		bindClickListener(viewHolder.getItemButtonSend(), this);
	}

	@Override
	public void onClick(View v) {
		final List<String> emails = new ArrayList<String>();
		for (String email : getText(getViewHolder().getItemEditEmail()).split("[,;\\s]+")) {
			if (!email.isEmpty()) emails.add(email);
		}
		// Empty input, or input made only of separators, shows a hint and sends nothing.
		if (emails.isEmpty()) {
			Toast.makeText(getContext(), R.string.sc_invite_msg_no_email, Toast.LENGTH_SHORT).show();
			return;
		}
		// Checked after parsing, so empty input gets the hint even when the device is offline.
		if (handleMustBeOnline()) return;
		new SimpleAsyncTask<Boolean>(getContext(), 0, getContext().getString(R.string.sc_invite_msg_sent),
				getContext().getString(R.string.sc_msg_unknown_error)) {
			@Override
			protected Boolean doInBackground(Void... params) {
				return SCCoreFacade.instance().invite(emails);
			}

			@Override
			protected void onSuccess(Boolean result) {
				finish();
			}
		}.execute();
	}
}
