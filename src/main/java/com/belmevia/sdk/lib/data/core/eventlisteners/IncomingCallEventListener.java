/*
 * Builds an SCCallInData from an incoming-call event and hands it to the CallInManager injected
 * with setCallIn. Only the fields the event marks valid are copied. Along the way it updates the
 * global call pane and registers the call id with CallProcessManager. It disables the keyguard for
 * 60 seconds when user or time data arrived. On a hang-up it releases the keyguard, and when the
 * remote side cancelled it records the missed call and posts a notification.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.data.core.DataProviders;
import com.belmevia.sdk.lib.globalcallpane.callin.CallInManager;
import com.belmevia.sdk.lib.util.extra.KeyguardHelper;
import com.belmevia.sdk.lib.util.extra.StringUtil;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.IncomingCallEvent;
import com.belmevia.sdk.pub.c2callclient.events.IncomingCallEvent.ValidContent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCCallInData;
import com.belmevia.sdk.pub.common.SCCallStatus;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;
import com.belmevia.sdk.pub.db.datamanager.SCMissedCallManager;
import com.belmevia.sdk.pub.notifictaions.SCMissedCallNotification;
import com.belmevia.sdk.thirdparty.flurry.Flurry;
import com.belmevia.sdk.thirdparty.flurry.FlurryEventType;

public class IncomingCallEventListener extends BaseEventListener {
	/**
	 * Must be injected before the first IncomingCall event. handleEvent and the missed-call
	 * helpers use it without a null check.
	 */
	private CallInManager callIn;
	
	public IncomingCallEventListener(EventDispatcher dispatcher) {
		super(dispatcher);
	}

	@Override
	public void handleEvent(SCEvent event) {
		if(event.getEventType() == C2CallEventType.IncomingCall) {
			IncomingCallEvent ev = (IncomingCallEvent)event;
			// A non-zero value means user or time data arrived, which triggers the keyguard
			// disable below.
			int validData = 0;
			final SCCallInData data = new SCCallInData();		
			if(ev.isValid(ValidContent.CallId)) {
				data.setCallid(ev.getCallid());
			}

			if(ev.isValid(ValidContent.UserId)) {
				DataProviders.getGlobalCallPane().setUserId(ev.getUserid());
				Ln.d("fc_tmp", "IncomingCallEventListener.handleEvent() - set userid: %s", ev.getUserid());
				callIn.setUserId(ev.getUserid());							
				// The name falls back in this order: the event's fixed name, then the stored
				// friend's display name, then the raw user id. For example, user u1 with no fixed
				// name and no stored friend is shown as "u1".
				String name = ev.getFixedName();
				if(StringUtil.isEmpty(name)) {
					SCFriendData friend = SCFriendManager.load(ev.getUserid());
					if(friend != null) {
						name = friend.getDisplayName();
					}
				}
				data.setInterlocutor(StringUtil.isEmpty(name) ? ev.getUserid() : name);
				data.setInterlocutorId(ev.getUserid());
				data.setUseVideo(ev.useVideo());
				validData |= 1;

				Flurry.onEvent(FlurryEventType.CallIn);
			}

			if(ev.isValid(ValidContent.Time)) {
				data.setTime(ev.getTime());
				validData |= 1;				
				DataProviders.getGlobalCallPane().setTime(ev.getTime());
			}

			if(ev.isValid(ValidContent.CallId)) {
				com.belmevia.sdk.lib.dataprocessing.call.CallProcessManager.instance().addCall(ev.getCallid(), ev.getUserid());
			}

			if(ev.isValid(ValidContent.HungUp)) {
				Ln.d("fc_tmp", "IncomingCallEventListener.notifiymissedCall() - remote canceled: %b", ev.isRemoteCanceled());
				data.setStatus(SCCallStatus.Hungup);	
				KeyguardHelper.instance().releaseKeyguard();
				validData |= 0;
				if(ev.isRemoteCanceled()) {
					// The missed-call path reads the user id from callIn. That id comes from this
					// event when UserId was valid, otherwise from an earlier event.
					handleMissedCall(event.getSource());	
				}
			}									

			if(ev.isValid(ValidContent.To)) {
				Ln.d("fc_tmp", "IncomingCallEventListener.onEvent() - to: %s", ev.getTo());
				DataProviders.getGlobalCallPane().setTo(ev.getTo());
				data.setTo(ev.getTo());
			}

			if(validData != 0) {
				Ln.d("fc_tmp", "Disable keyguard");
				// 60 * 1000 = 60000 ms, so the keyguard stays disabled for one minute while the
				// call is shown.
				KeyguardHelper.instance().disableKeyguard(60 * 1000);
			}		


			// A new data object replaces the previous one on every event. Fields this event did
			// not mark valid are left unset.
			callIn.setData(data);
		}
	}
	
	private String currentUserId() {
		return callIn.getUserId();
	}
	
	/**
	 * A missed call is recorded only when CallProcessManager reports it as missed and a user id is
	 * known. The notification is shown in every case.
	 */
	private void handleMissedCall(SCEventSource source) {
		String userId = currentUserId();
		boolean isMissed = com.belmevia.sdk.lib.dataprocessing.call.CallProcessManager.instance().isMissedCall();
		Ln.d("fc_tmp", "IncomingCallEventListener.notifiymissedCall() - userid: %s, isMissed: %b", userId, isMissed);
		if(isMissed && !StringUtil.isEmpty(userId)) {
			SCMissedCallManager.missedCall(userId);
		}
		showMissedCallNotification(userId, source);
	}
	
	private void showMissedCallNotification(String userId, SCEventSource source) {
		Ln.d("fc_tmp", "IncomingCallEventListener.notifiymissedCall() - userid: %s", userId);
		// callIn.getUserId() gives the same value as the userId parameter that was logged above.
		SCMissedCallNotification n = C2CallSdk.notificationFactory().createMissedCallNotification(callIn.getUserId(), source);						
		C2CallSdk.notifier().onMissedCallNotification(C2CallSdk.context(), n);				
	}

	public void setCallIn(CallInManager callIn) {
		this.callIn = callIn;
	}

	public CallInManager getCallIn() {
		return callIn;
	}

}
