/*
 * Receives callbacks from the SIP stack and turns them into SDK events. Call signalling (ring,
 * ringing, connected, failure, hang-up), messages, read reports, typing, presence and group-call
 * notices become status values or event objects, which go out through the owned C2CallClient or
 * are posted on the EventBus. The constructor subscribes the instance to the core facade, so the
 * annotated onEvent handlers receive network-change and register requests. These reinitialize the
 * existing handler, or, when there is none, refresh affiliate data and reconnect. Incoming-call
 * and hang-up dispatch are gated by an AffiliateManager feature check.
 */
package com.belmevia.sdk.lib.c2callclient;

import com.actai.logger.SipLogger;
import com.actai.sip.SipHandler;
import com.actai.sip.SipListener;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.core.management.affiliate.data.AppUse;
import com.belmevia.sdk.lib.c2callclient.events.CallStatusEvent;
import com.belmevia.sdk.lib.data.core.CallData;
import com.belmevia.sdk.lib.data.core.ConnectionStatus;
import com.belmevia.sdk.lib.dataprocessing.messages.MessageDeliveryTracker;
import com.belmevia.sdk.lib.util.extra.StringUtil;
import com.belmevia.sdk.pub.c2callclient.events.GroupCallEvent;
import com.belmevia.sdk.pub.c2callclient.events.GroupCallStartedEvent;
import com.belmevia.sdk.pub.c2callclient.events.GroupCallTerminatedEvent;
import com.belmevia.sdk.pub.c2callclient.events.IncomingCallEvent;
import com.belmevia.sdk.pub.c2callclient.events.MessageInEvent;
import com.belmevia.sdk.pub.c2callclient.events.ReadReportEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.c2callclient.events.SCSipEvent;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.common.SCCallInData;
import com.belmevia.sdk.pub.common.SCCallStatus;
import com.belmevia.sdk.pub.common.SCGroupCall;
import com.belmevia.sdk.pub.common.SCMessageActionType;
import com.belmevia.sdk.pub.core.C2callConfig;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.events.SCMessageResponseEvent;
import com.belmevia.sdk.pub.eventbus.events.SCNewNetworkConnectedEvent;
import com.belmevia.sdk.pub.eventbus.events.SCRequestSipRegisterEvent;
import com.belmevia.sdk.pub.eventbus.events.SCTypingEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.services.c2callservice.C2CallEventDispatcher;
import com.belmevia.sdk.thirdparty.eventbus.EventBus;
import com.belmevia.sdk.thirdparty.flurry.Flurry;
import com.belmevia.sdk.thirdparty.flurry.FlurryEventType;

import java.util.LinkedList;
import java.util.Properties;

public class AndroidSipListener implements SipListener {

	public AndroidSipListener(){
		// Field initializers, including sipController, have already run here, so events delivered
		// right after subscribing find the client in place.
		SCCoreFacade.instance().subscribe(this);
	}
	
	protected String 					 lastUsername = "";
	protected String				 lastPassword = "";	
	/**
	 * Created once and never replaced; every call and message event from this listener is
	 * dispatched through it.
	 */
	private final C2CallClient     sipController = new C2CallClient();
	long lastConnectTime = 0;
	/**
	 * Set to the wall-clock time on each hang-up that passes the feature check.
	 */
	long lastHangupTime  = 0;
	
	// -------------------------------------------------------------
	// Public methods
	// -------------------------------------------------------------
	public C2CallClient getSipController(){
		return sipController;
	}
	
	// -------------------------------------------------------------
	// event callbacks
	// -------------------------------------------------------------
	@SCEventCallback(isSticky = false)
	protected void onEvent(SCNewNetworkConnectedEvent evt){
		Ln.d("fc_tmp", "AndroidSipListener.onEvent() - evt: %s", evt);
		// A new network only reinitializes a handler that already exists; with no handler nothing
		// happens, unlike the register request below.
		if(sipController.getSipHandler() != null){
			((AndroidSipHandler)sipController.getSipHandler()).reinitialize();
		}		
	}
	
	@SCEventCallback(isSticky = false)
	protected void onEvent(SCRequestSipRegisterEvent evt){
		Ln.d("fc_tmp", "AndroidSipListener.onEvent() - evt: %s, sipHandler: %s", evt, sipController.getSipHandler());
		if(sipController.getSipHandler() != null){
			((AndroidSipHandler)sipController.getSipHandler()).reinitialize();
		} 
		else {
			Ln.d("fc_tmp", "AndroidSipListener.onEvent() - sipHandler is null -> try to re-initialize with last credentials...");
			Ln.d("fc_tmp", "AndroidSipListener.onEvent() - update affiliate data...");
			// The refresh result is only logged; the reset and reconnect below run whether or not
			// it succeeded.
			final boolean success = AffiliateManager.instance().refresh();			
			Ln.d("fc_tmp", "AndroidSipListener.onEvent() - update affiliate data... - done. success: %b", success);
			sipController.resetState();
			// resetState comes first so the connect starts from a cleared client; this listener is
			// passed in as the callback target.
			sipController.connectSip(true, this);
			Ln.d("fc_tmp", "AndroidSipListener.onEvent() - sipHandler is null -> try to re-initialize with last credentials... done.");
		}
	}
	
	@Override
	public void ring(SipHandler handler, String id, SipHandler.Line line, String from, String to) {						
		Ln.x("fc_tmp", "**********ring************** callid: %s, from: %s; video: %b",id, from, line.isIncomingVideoCall());
		
		// Any earlier incoming-call data is reset to None before the new ring is announced.
		if(CallData.getCallIn() != null){
			SCCallInData data = CallData.getCallIn().getData();
			if(data != null){
				data.setStatus(SCCallStatus.None);
			}
		}
		
		// Exempt callers skip the VoIP feature check; otherwise, when the feature is not ensured,
		// the ring is dropped and no event is dispatched.
		if(StringUtil.isExempt(from) || AffiliateManager.instance().ensureFeature(AppUse.USE_VOIPCALL)){
			IncomingCallEvent evt = new IncomingCallEvent(System.currentTimeMillis(), id, from, SCEventSource.SIP);			
			evt.setTo(to);
			evt.setUseVideo(line.isIncomingVideoCall());
			sipController.dispatchEvent(evt);			
			// Listeners get the IncomingCallEvent first, then the matching incoming status event.
			sipController.dispatchEvent(CallStatusEvent.forIncoming(from, SCEventSource.SIP));
		}		
	}

	
	@Override
	public void statusMessage(SipHandler handler, String message) {	
	}

	
	@Override
	public void hungUp(SipHandler handler, SipHandler.Line line, boolean incoming) {
		// Hang-up handling is gated by the same feature check, so audio is shut down only when it
		// passes.
		if(AffiliateManager.instance().ensureFeature(AppUse.USE_VOIPCALL)){
			SipLogger.debug("hungup()");
			lastHangupTime = System.currentTimeMillis();
			line.shutdownAudio();
			sipController.dispatchEvent(new CallStatusEvent(SCCallStatus.Hungup, SCEventSource.SIP));
			// Dispatched after the Hungup status and carries the incoming flag of the ended line.
			sipController.dispatchEvent(new IncomingCallEvent(true, incoming, SCEventSource.SIP));
		}
	}

	@Override
	public void connected(SipHandler handler, SipHandler.Line line, boolean isGroupCallFull) {
		Ln.d("fc_tmp", "**********connected************** - isGroupCallFull: %b", isGroupCallFull);
		CallStatusEvent evt = new CallStatusEvent(SCCallStatus.Connected, SCEventSource.SIP);
		evt.setGroupCallFull(isGroupCallFull);
		sipController.dispatchEvent(evt);
	}

	@Override
	public void connectionFailed(SipHandler handler, SipHandler.Line line, int code) {
		Ln.d("fc_tmp", "**********connectionFailed: %d", code);
		SCCallStatus status = SCCallStatus.None;

		// SIP response codes map to call status: 402 becomes PaymentRequered, 603 Decline, 480
		// TemporaryUnavailable, and 486 or 600 Busy. Any other code, such as 500, becomes Error,
		// so the initial None is always overwritten.
		switch(code){
			case 402: 	status = SCCallStatus.PaymentRequered; break;
			case 603: 	status = SCCallStatus.Decline; break;
			case 480:	status = SCCallStatus.TemporaryUnavailable; break;
			case 600: // GLOBAL BUSY
			case 486:	status = SCCallStatus.Busy; break;
			default:	status = SCCallStatus.Error; break;
		}

		sipController.dispatchEvent(new CallStatusEvent(status, SCEventSource.SIP));
	}

	@Override
	public void ringing(SipHandler handler) {
		Ln.d("fc_tmp", "**********ringing**************");
		CallStatusEvent evt = new CallStatusEvent(SCCallStatus.Ringing, SCEventSource.SIP);
		evt.setTimestamp(0L);
		sipController.dispatchEvent(evt);
	}

	
	@Override
	public void presence(LinkedList<String> onlineUsers) {
		Ln.d("fc_mediator", "Presence - size: %d", onlineUsers.size());
		sipController.updatePresence(onlineUsers);
	}

	@Override
	public void notifyStatusChange(int reason, Properties details) {
		Ln.d("fc_onlinestatus", "notifyStatusChange()");
	}
	
	
	public void setDispatcher(C2CallEventDispatcher dispatcher){
		sipController.setDispatcher(dispatcher);
	}
	
	public void shutdownSip(){
		sipController.shutdown();		
	}

	@Override
	public void readreport(String postId, int msgStatus) {
		// update report
		Ln.d("fc_tmp", "*--------> readreport(): %s / %d\n", postId, msgStatus);
		MessageDeliveryTracker.getInstance().updateStatus(postId, msgStatus);
		
		ReadReportEvent evt = new ReadReportEvent(postId, msgStatus);
		sipController.dispatchEvent(evt);
	}
	
	@Override 
	public void typing(String userid){
		Ln.d("fc_tmp", "AndroidSipListener.typing() - userid: %s", userid);
		// Typing events are posted only when the config flag is true; otherwise only a warning is
		// logged.
		if(C2callConfig.getBool(R.string.sc_enable_typing_events) == false){
			Ln.w("fc_tmp", "* * * Warning: AndroidSipListener.typing() - typing events disabled by R.string.sc_enable_typing_events");
		} else {
			EventBus.getDefault().post(new SCTypingEvent(userid));	
		}
	}

	@Override
	public void messageResponse(SipHandler handler, String postid, int errorcode, String reason) {
		// update report
		Ln.d("fc_tmp", "*---------> messageResponse(): %s / %d", postid, errorcode);
		
		// The initial 2 is always overwritten by the switch below.
		int msgStatus = 2;

		// Delivery status codes: 200 gives 2, 402 gives 5, 404 gives 6, and anything else, such as
		// 500, gives 3. The posted event still carries the raw errorcode.
		switch(errorcode){
			case 200: msgStatus = 2;
					break;
			case 402: msgStatus = 5;
					break;
			case 404: msgStatus = 6;
					break;
			default:  msgStatus = 3;
					break;
		}

		MessageDeliveryTracker.getInstance().updateStatus(postid, msgStatus);
		EventBus.getDefault().post(new SCMessageResponseEvent(errorcode, postid, reason));
	}
	
	

	@Override
	public void message(SipHandler handler, String from, String nickFrom, String senderName, String nickPartner, String body, String postid, String partner,
			String id, String pushType ) {
		final boolean isGroupPartner = SCCoreFacade.instance().isFriendGroup(from);
		
		// pushType is parsed only when numeric, so "1" yields 1 while null or "abc" leaves push at
		// 0.
		int push = 0;
		if(StringUtil.isNumber(pushType)){
			push = Integer.parseInt(pushType);
		}
		
		// An empty id on a type-1 push from a group partner is replaced by the GCStartCall action,
		// so the stored message carries that action.
		if(StringUtil.isEmpty(id) && push == 1 && isGroupPartner)
			id = SCMessageActionType.GCStartCall.toString();
		
		Ln.d("fc_mediator", "AndroidSipListener.message() -- %s - %s - %s - %s / %s, pushtype: %s (%d), isGroup: %b", postid, from, nickPartner, body, partner, pushType, push, isGroupPartner);
		
		// Falls back to the raw sender id when no sender name is given.
		final String fromNickName = (StringUtil.isEmpty(senderName)) ? from : senderName;		
		// Both copies of a group message share this time base; the per-sender copy uses postid
		// plus "#1" and tms+1, so it stays a distinct entry ordered after the group entry.
		long tms = System.currentTimeMillis();

		// check if it a group message
		if(StringUtil.isEmpty(partner)){
			// single
			sipController.addMessage(postid, from, nickFrom, fromNickName, nickPartner, body, SCBoardEventType.MessageIn, id, tms);
		} else {
			// group first add message
	    	sipController.addMessage(postid, from, nickFrom, fromNickName, nickPartner, body, SCBoardEventType.MessageIn, id, tms);
	    	
			// second add single message to the sender as well to keep all conversations with that sender.		
	    	sipController.addMessage(postid+"#1", from, nickFrom, fromNickName, nickPartner, body, SCBoardEventType.MessageIn, id, tms+1);
		}
		
		// Failures here are printed and swallowed, so the MessageInEvent below is still
		// dispatched.
		try{			
			// A group-call start is announced only when the message is not filtered, pushType is
			// exactly "1" and the sender is a group; the notifier then decides per postid.
			if(!StringUtil.isFiltered(from, pushType, postid) && "1".equals(pushType) && isGroupPartner){
				boolean doNotify = CallData.getGroupCallNotifier().shouldNotify(postid);
				Ln.d("fc_mediator", "AndroidSipListener.message() -- group call started - doNotify: %b", doNotify);
				if(doNotify){
					sipController.dispatchEvent(new GroupCallStartedEvent(from, fromNickName, SCEventSource.SIP));
				}
			} 		
		} catch(Exception ex){
			ex.printStackTrace();
		}
		// Dispatched for every message, whether or not a group-call start was announced.
		sipController.dispatchEvent(new MessageInEvent(from, fromNickName, body, push, SCEventSource.SIP));
	}

	@Override
	public void groupCall(String callerParty, String callId, LinkedList<String> members, boolean isVideo) {
		Ln.d("fc_mediator", "GroupCall: id: %s, isVideo: %b, members: %d", callId, isVideo, members.size());
		SCGroupCall groupCall = new SCGroupCall(callId, members, isVideo);
		// An empty member list first dispatches a termination event; the GroupCallEvent is
		// dispatched in both cases.
		if(members.isEmpty())
			sipController.dispatchEvent(new GroupCallTerminatedEvent(callId, SCEventSource.SIP));
		sipController.dispatchEvent(new GroupCallEvent(groupCall, SCEventSource.SIP));
	}

	@Override
	public void onEvent(int event, String message) {
		try{
			Ln.d("fc_mediator", "AndroidSipListener.onEvent() - %d / %s", event, message);
			// Only code 100 gets extra logging and an analytics event; every code then leads to
			// the reconnect check below.
			switch(event){
			case 100:
				Ln.e("fc_onlinestatus", "* * * Warning: Offline by packet fragmentation!");
				Flurry.onEvent(FlurryEventType.OfflineByPacketFragmentation);
				break;
			}
			// While a call runs the reconnect is skipped, and nothing in this method retries it
			// later.
			if(ConnectionStatus.instance().isCallRunning() == false)
				ConnectionStatus.instance().reconnect(true);
			else{
				Ln.w("fc_onlinestatus", "* * * Warning: Running call recognized -> don't reconnect now!");
			}
		} catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public void onSCEvent(String evt, String from, String payload) {
        try{
            // Any exception from the dispatch is printed and not passed back to the SIP stack.
            sipController.dispatchEvent(new SCSipEvent(evt, from, payload));
        } catch(Exception ex){
            ex.printStackTrace();
        }

	}

}
