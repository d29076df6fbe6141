/*
 * Keeps a call bar's views in step with the call. onPostCreate subscribes to the core event bus
 * and shows the current status from CallProcessManager; each later SCCallEvent then goes through
 * onCallStatus. The first Connected status records connectedAt and starts a ticker on the
 * controller's handler that rewrites the duration every second. A termination status stops the
 * ticker and schedules finish. Mute sets the capture's global silence, speaker switches the system
 * speakerphone, and onDestroy unsubscribes and lifts the silence.
 */
package com.belmevia.sdk.pub.gui.callbar.controller;

import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.CompoundButton;

import com.actai.sip.audio.Capture;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.dataprocessing.call.CallProcessManager;
import com.belmevia.sdk.pub.common.SCCallStatus;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;
import com.belmevia.sdk.pub.eventbus.events.SCCallEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * The call bar: whom the call is with, its status as SCCallEvent reports it, its duration once
 * connected, and hang up, mute and speaker. It closes when the call ends, after showing why.
 */
public class SCCallbarController extends SCBaseController<SCCallbarViewHolder> {
	/**
	 * Milliseconds the bar stays open after a termination status, so that its reason text can be
	 * read.
	 */
	private static final long CLOSE_DELAY = 2000;

	private final String userid;
	/**
	 * elapsedRealtime of the first Connected status. 0 means not yet connected, and it keeps a
	 * repeated Connected from restarting the ticker.
	 */
	private long connectedAt;
	private final Runnable showDuration = new Runnable() {
		@Override
		public void run() {
			// Elapsed seconds shown as minutes and zero-padded seconds: 125 s shows 2:05.
			long seconds = (SystemClock.elapsedRealtime() - connectedAt) / 1000;
			setText(getViewHolder().getItemTextDuration(), String.format("%d:%02d", seconds / 60, seconds % 60));
			// Reposts itself every second until onCallStatus removes it on a termination status.
			getHandler().postDelayed(this, 1000);
		}
	};

	public SCCallbarController(View view, SCViewDescription viewDescription, String userid) {
		super(view, viewDescription);
		this.userid = userid;
	}

	@Override
	protected SCCallbarViewHolder onCreateViewHolder(View view, SCViewDescription viewDescription) {
		return new SCCallbarViewHolder(view, viewDescription);
	}

	@Override
	protected void onBindViewHolder(SCCallbarViewHolder viewHolder) {
		setText(viewHolder.getItemTextName(), getDisplayName());
		bindClickListener(viewHolder.getItemButtonHangup(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onButtonHangupClicked(v);
			}
		});
		bindCheckChangedListener(viewHolder.getItemButtonMute(), new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				// onDestroy sets the global silence back to false, so mute does not outlast the
				// bar.
				Capture.setGlobalSilence(checked);
			}
		});
		bindCheckChangedListener(viewHolder.getItemButtonSpeaker(), new CompoundButton.OnCheckedChangeListener() {
			// Turns the device's speakerphone on or off to follow the check box.
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(checked);
			}
		});
	}

	/** The status that came before the screen opened is shown, then each new one. */
	@Override
	public void onPostCreate() {
		// Subscribing before reading the current status means a change that comes right after the
		// read still arrives as an event.
		SCCoreFacade.instance().subscribe(this);
		onCallStatus(CallProcessManager.instance().getStatus());
	}

	@Override
	public synchronized void onDestroy() {
		SCCoreFacade.instance().unsubscribe(this);
		Capture.setGlobalSilence(false);
		super.onDestroy();
	}

	/**
	 * Delivered on the main thread, where the views are written; the subscription is made in
	 * onPostCreate.
	 */
	@SCEventCallback(threadMode = SCThreadMode.MainThread)
	private void onEvent(SCCallEvent evt) {
		Ln.d("fc_tmp", "SCCallbarController.onEvent() - status: %s", evt.getStatus());
		onCallStatus(evt.getStatus());
	}

	protected void onCallStatus(SCCallStatus status) {
		setText(getViewHolder().getItemTextStatus(), getContext().getString(getStatusText(status)));
		// Only the first Connected starts the ticker; later ones only rewrite the status text.
		if (status == SCCallStatus.Connected && connectedAt == 0) {
			connectedAt = SystemClock.elapsedRealtime();
			showDuration.run();
		} else if (status.isTerminationStatus()) {
			getHandler().removeCallbacks(showDuration);
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, CLOSE_DELAY);
		}
	}

	public void onButtonHangupClicked(View v) {
		// hangUp runs on its own thread so the tap returns at once, and the bar closes without
		// waiting for the call to end.
		new Thread() {
			@Override
			public void run() {
				SCCoreFacade.instance().hangUp();
			}
		}.start();
		finish();
	}

	protected int getStatusText(SCCallStatus status) {
		switch (status) {
		case Ringing: return R.string.sc_call_status_ringing;
		case Connected: return R.string.sc_call_status_connected;
		case Hungup: return R.string.sc_call_status_hungup;
		case PaymentRequered: return R.string.sc_call_status_payment_required;
		case Decline: return R.string.sc_call_status_declined;
		case TemporaryUnavailable: return R.string.sc_call_status_unavailable;
		case Busy: return R.string.sc_call_status_busy;
		case Error: return R.string.sc_call_status_error;
		// Any status not listed, such as one before ringing, shows the calling text.
		default: return R.string.sc_call_status_calling;
		}
	}

	/** The friend's or group's name, else the number. */
	private String getDisplayName() {
		try {
			// A null userid, no stored friend and a DAO failure (which is logged) all fall back to
			// the raw userid.
			SCFriendData friend = userid == null ? null : SCFriendData.dao().queryForId(userid);
			if (friend != null) return friend.getManager().getDisplayName();
		} catch (Exception e) {
			Ln.w("fc_tmp", "SCCallbarController.getDisplayName() - %s", e);
		}
		return userid;
	}
}
