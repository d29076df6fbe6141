/*
 * Receives events through onEvent, drops any that are not SCEvent instances, and hands each
 * remaining one to the listener object matching its event type. The constructor builds all
 * twenty-three listeners once, each given a reference back to this dispatcher, which is how
 * listeners such as UserProfileListener read managers held by other listeners. Managers are not
 * stored here: each set/get pair forwards to the listener that owns that manager, so a setter must
 * be called after construction and before the events that need it. onEvent is synchronized, so one
 * dispatcher handles one event at a time.
 */
package com.belmevia.sdk.lib.data.core.eventlisteners;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.c2callclient.events.aidl.event.AidlEvent;
import com.belmevia.sdk.lib.data.credits.CreditsManager;
import com.belmevia.sdk.lib.data.finishedinitialization.FinishedInitializationManager;
import com.belmevia.sdk.lib.data.groupcall.GroupCallManager;
import com.belmevia.sdk.lib.data.openinvites.OpenInvitesFeed;
import com.belmevia.sdk.lib.data.profile.ProfileManager;
import com.belmevia.sdk.lib.data.statuschange.StatusChangeManager;
import com.belmevia.sdk.lib.globalcallpane.GlobalCallPaneManager;
import com.belmevia.sdk.lib.globalcallpane.callin.CallInManager;
import com.belmevia.sdk.lib.util.extra.StringUtil;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.core.ISCEventListener;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.thirdparty.gcm.PushUidCache;

public class EventDispatcher implements ISCEventListener {

	/**
	 * The context is stored before the listeners are built because initListeners checks it and
	 * PaymentListener takes it; a null context makes the constructor throw
	 * IllegalArgumentException.
	 */
	public EventDispatcher(Context context) {
		super();
		this.context = context;
		initListeners();
	}

	private void initListeners() {
		 if(context == null)
			 throw new IllegalArgumentException();
		 
		// Every listener receives this dispatcher, and every listener field is assigned here, so
		// none is null once the constructor returns.
		boardListener = new BoardEventListener(this);
		contactsListener = new ContactsEventListener(this);
		errorListener = new ErrorEventListener(this);
		friendsListener = new FriendsEventListener(this);
		insertMessageListener = new InsertMessageEventListener(this);
		presenceListener = new PresenceListener(this);
		profileListener = new UserProfileListener(this);
		callListener = new CallEventListener(this);
		incomingCallListener = new IncomingCallEventListener(this);
		paymentListener = new PaymentListener(this, context);
		openInvitesListener = new OpenInvitesListener(this);
		handleInviteListener = new HandleInviteEventListener(this);
		inviteListener = new InviteEventListener(this);
		removeFriendListener = new RemoveFriendListener(this);
		removeContactListener = new RemoveContactListener(this);
		creditsListener = new CreditsEventListener(this);
		connectionLostListener = new ConnectionLostEventListener(this);
		statusChangeListener = new StatusChangeListener(this);
		finishedInitializationListener = new FinishedInitializationEventListener(this);
		newRelationsListener = new NewRelationsListener(this);
		groupCallListener = new GroupCallEventListener(this);
		loginSuccessListener = new LoginSuccessEventListener(this);
		sipListener = new SipEventListener(this);

	}
	
	@Override
	public synchronized void onEvent(AidlEvent eventStub) {
		try{
			if(!(eventStub instanceof SCEvent)){
				Ln.d("fc_eventlistener", "Received event: eventStub is not of type C2CallEvent, but: %s", eventStub.getClass().getName());
				return;
			}
			SCEvent event = (SCEvent)eventStub;
			Ln.d("fc_eventlistener", "Received event: %s" ,event.getEventType().toString());
			// Each event type maps to exactly one listener, and that listener casts the event to
			// its own subtype, for example a Payment event becomes a PaymentEvent inside
			// PaymentListener, so the case and the listener must stay paired.
			switch(event.getEventType()){
			case BoardEvent:
				boardListener.handleEvent(event);
				break;
			case Contacts:
				contactsListener.handleEvent(event);	
				break;
			case Error:			
				errorListener.handleEvent(event);
				break;
			case Friends:
				friendsListener.handleEvent(event);
				break;
			case Presence:
				presenceListener.handleEvent(event);
				break;
			case InsertMessage:
				insertMessageListener.handleEvent(event);
				break;
			case UserProfile:
				profileListener.handleEvent(event);
				break;
			case IncomingCall:
				incomingCallListener.handleEvent(event);
				break;
			case Call:
				callListener.handleEvent(event);
				break;
			case Payment:
				paymentListener.handleEvent(event);
				break;
			case OpenInvites:
				openInvitesListener.handleEvent(event);
				break;
			case HandleInvite:
				handleInviteListener.handleEvent(event);
				break;
			case Invite:
				inviteListener.handleEvent(event);
				break;
			case RemoveFriend:
				removeFriendListener.handleEvent(event);
				break;
			case RemoveContact:
				removeContactListener.handleEvent(event);
				break;
			case CreditsUpdate:
				creditsListener.handleEvent(event);
				break;
			case ConnectionLost:
				connectionLostListener.handleEvent(event);
				break;
			case NotifyStatusChanged:
				statusChangeListener.handleEvent(event);
				break;
			case FinishedInitialization:
				finishedInitializationListener.handleEvent(event);
				break;
			case NewRelations:
				newRelationsListener.handleEvent(event);
				break;
			case GroupCall:
				groupCallListener.handleEvent(event);
				break;
			case LoginSuccess:
				loginSuccessListener.handleEvent(event);
				break;
			case SipEvent:
				sipListener.handleEvent(event);
				break;
			// Event types without a case are logged above and otherwise ignored.
			default:
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The dispatcher keeps no copy of the manager; the setter replaces the reference held by the
	 * listener, and the getter reads it back from there.
	 */
	public void setFinishedInitialization(FinishedInitializationManager related){
		finishedInitializationListener.setFinishedInitialization(related);
	}
	
	public FinishedInitializationManager getFinishedInitialization(){
		return finishedInitializationListener.getFinishedInitialization();
	}

	public void setCredits(CreditsManager credits) {
		creditsListener.setCredits(credits);
	}
	
	public CreditsManager getCredits(){
		return creditsListener.getCredits();
	}
	

	public void setOpenInvites(OpenInvitesFeed feed){
		openInvitesListener.setOpenInvitesFeed(feed);
	}
	
	public OpenInvitesFeed getOpenInvites(){
		return openInvitesListener.getOpenInvitesFeed();
	}

	public void setIncomingCall(CallInManager related){
		incomingCallListener.setCallIn(related);
	}
	
	public CallInManager getIncomingCall(){
		return incomingCallListener.getCallIn();
	}
	
	public void setCall(GlobalCallPaneManager call){
		callListener.setCall(call);
	}
	
	public GlobalCallPaneManager getCall(){
		return callListener.getCall();
	}
	
	public void setProfile(ProfileManager profile){
		profileListener.setProfile(profile);
	}
	
	public ProfileManager getProfile(){
		return profileListener.getProfile();
	}
	
	public void setStatusChange(StatusChangeManager statusChange){
		this.statusChangeListener.setStatusChange(statusChange);
	}
	
	public StatusChangeManager getStatusChange(){
		return this.statusChangeListener.getStatusChange();
	}
	
	/**
	 * Unlike the other getters, this one returns null when the listener field is null, although
	 * initListeners always assigns it.
	 */
	public GroupCallManager getGroupCall() {
		return (groupCallListener == null) ? null : groupCallListener.getGroupCalls();
	}

	public void setGroupCall(GroupCallManager groupCall) {
		groupCallListener.setGroupCalls(groupCall);
	}
	
	// Friend's display name, else the cached push name, else the id itself; empty on error
	public String resolveDisplayName(String value) {
		 
		 // The empty-string default is what comes back for a null id, and also when the friend
		 // lookup throws before any assignment.
		 String ret = "";
		 if(value == null)
			 return ret;
		 
		 
		 try{
			 // Lookup order is the friend table by primary id, then PushUidCache. An id with no
			 // friend row but a non-empty cached entry returns that entry; with neither, the id
			 // itself is returned. A friend row returns its display name as is, even if that is
			 // null.
			 SCFriendData f = SCFriendData.dao().queryForId(value);
			 if(f == null){
				 String card = PushUidCache.instance().get(value);
				 if(!StringUtil.isEmpty(card))
					 ret = card;
				 else
					 ret = value;
			 }else{
				 ret = f.getDisplayName();
			 }
		 }catch(Exception e){
			 e.printStackTrace();
		 }

		 return ret;
	 }

	/**
	 * One field per event type handled in onEvent; each is created in initListeners.
	 */
	private ContactsEventListener contactsListener;
	private BoardEventListener boardListener;
	private ErrorEventListener errorListener;
	private FriendsEventListener friendsListener;
	private InsertMessageEventListener insertMessageListener;
	private PresenceListener presenceListener;
	private UserProfileListener profileListener;
	private CallEventListener callListener;
	private IncomingCallEventListener incomingCallListener;
	private PaymentListener paymentListener;
	private OpenInvitesListener openInvitesListener;
	private HandleInviteEventListener handleInviteListener;
	private InviteEventListener inviteListener;
	private RemoveFriendListener removeFriendListener;
	private RemoveContactListener removeContactListener;
	private CreditsEventListener creditsListener;
	private ConnectionLostEventListener connectionLostListener;
	private StatusChangeListener statusChangeListener;
	private FinishedInitializationEventListener finishedInitializationListener;
	private NewRelationsListener newRelationsListener;
	private GroupCallEventListener groupCallListener;
	private LoginSuccessEventListener loginSuccessListener;
	private SipEventListener sipListener;
	@SuppressWarnings("unused")
	private boolean connected = true;
	@SuppressWarnings("unused")
	private boolean active = true;
	
	/**
	 * Kept for the constructor check and passed to PaymentListener, which uses it to open payment
	 * URLs.
	 */
	private final Context context;

}
