/*
 * Keeps a screen's credit label and dial-mode label current, and wires two buttons to change them.
 * The constructor looks up all four views by id under root and wires only the buttons it finds.
 * subscribe() registers this object with the SDK facade and fills both labels; unsubscribe() has
 * to follow before the screen goes, so the facade drops this object again. Credit changes arrive
 * as events. The dial mode is read from and written to the shared DialManager, which the dial pad
 * also reads when it places a call.
 */
package com.jalnomex.app.avoo.data.common;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;
import com.belmevia.sdk.pub.eventbus.events.SCCreditUpdateEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.core.DialManager;

/**
 * Shows the credit and the dial mode in views of a screen (layout calltype): the credit button reads
 * the credit anew, the type button lets the user choose the dial mode. It follows the credit while
 * subscribed.
 */
public class CallTypeController {
	private final Activity _activity;
	private final TextView _txtCredit;
	private final TextView _txtType;

	public CallTypeController(Activity activity, View root, int btnCredit, int txtCredit, int btnType, int txtType) {
		_activity = activity;
		_txtCredit = (TextView) root.findViewById(txtCredit);
		_txtType = (TextView) root.findViewById(txtType);
		View creditButton = root.findViewById(btnCredit);
		if (creditButton != null) {
			creditButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The credit request runs off the UI thread, and its result comes back through
					// onEvent, not here.
					new Thread() {
						@Override
						public void run() {
							SCCoreFacade.instance().updateCredit();
						}
					}.start();
				}
			});
		}
		View typeButton = root.findViewById(btnType);
		if (typeButton != null) {
			typeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onChooseDialMode();
				}
			});
		}
	}

	public void subscribe() {
		SCCoreFacade.instance().subscribe(this);
		// Fills the labels at once instead of waiting for the next event; a null credit leaves the
		// label as it was.
		showCredit(SCCoreFacade.instance().getCredit());
		showDialMode();
	}

	public void unsubscribe() {
		SCCoreFacade.instance().unsubscribe(this);
	}

	private void onChooseDialMode() {
		new SCChoiceDialog.Builder(_activity)
				.addItem(R.string.app_calltype_mode_wifi, 0, 0, new DialModeChoice(DialMode.Wifi))
				.addItem(R.string.app_calltype_mode_callback, 0, 0, new DialModeChoice(DialMode.Callback))
				.addItem(R.string.app_calltype_mode_accessnumber, 0, 0, new DialModeChoice(DialMode.AccessNumber))
				.build().show();
	}

	private void showDialMode() {
		if (_txtType == null) return;
		// Any mode other than Callback and AccessNumber, Wifi included, shows the Wifi text.
		switch (DialManager.instance().getDialMode()) {
		case Callback: _txtType.setText(R.string.app_calltype_mode_callback); break;
		case AccessNumber: _txtType.setText(R.string.app_calltype_mode_accessnumber); break;
		default: _txtType.setText(R.string.app_calltype_mode_wifi); break;
		}
	}

	private void showCredit(SCCredit credit) {
		if (_txtCredit != null && credit != null)
			_txtCredit.setText(_activity.getString(R.string.app_calltype_credit, credit.toString()));
	}

	/**
	 * The thread mode asks for delivery on the main thread, so the label is set here directly.
	 */
	@SCEventCallback(isSticky = true, threadMode = SCThreadMode.MainThread)
	private void onEvent(SCCreditUpdateEvent evt) {
		showCredit(evt.getValue());
	}

	private class DialModeChoice implements Runnable {
		private final DialMode _mode;

		DialModeChoice(DialMode mode) {
			_mode = mode;
		}

		@Override
		public void run() {
			// Stores the mode in DialManager first, so that showDialMode reads the new value back.
			DialManager.instance().setDialMode(_mode);
			showDialMode();
		}
	}
}
