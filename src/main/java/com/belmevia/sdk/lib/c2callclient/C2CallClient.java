/*
 * Owns one backend session and at most one SIP handler, and turns backend answers into SDK events.
 * Login goes through startSession, which first tears down the old session and then stores the
 * session key and the SIP, port mapper and S3 addresses from the answer. connectSip later uses
 * those addresses to build and register an AndroidSipHandler. Login, logout and SIP set-up and
 * teardown are synchronized on the client, so a login cannot interleave with a teardown.
 */
package com.belmevia.sdk.lib.c2callclient;

import com.actai.sip.SipHandler;
import com.actai.sip.SipListener;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.c2callclient.threads.RefreshUserCreditThread;
import com.belmevia.sdk.lib.c2callclient.threads.UserProfileThread;
import com.belmevia.sdk.lib.util.extra.XmlUtil;
import com.belmevia.sdk.pub.c2callclient.events.FriendsEvent;
import com.belmevia.sdk.pub.c2callclient.events.InsertMessageEvent;
import com.belmevia.sdk.pub.c2callclient.events.LoginSuccessEvent;
import com.belmevia.sdk.pub.c2callclient.events.PresenceEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.client.APIResponse;
import com.belmevia.sdk.pub.client.C2CallSessionHandler;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.data.SCPhoneData;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.events.SCIncomingBoardEvent;
import com.belmevia.sdk.pub.eventbus.events.SCRequestForbiddenEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.services.c2callservice.C2CallEventDispatcher;
import com.belmevia.sdk.thirdparty.eventbus.EventBus;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The session with the backend and the SIP registration, and the source of their events.
 * <p>
 * CMD_USERSESSION answers, on StatusCode 0, the Infos SessionKey, UserId, SipHost, SipPort,
 * SipDomain, PortMapperHost, PortMapperPort and S3Endpoint. CMD_GETFRIENDS answers {@code <Friends><Friend><Id/>
 * <Email/><FirstName/><LastName/><PhoneNumbers><PhoneNumber/>...</PhoneNumbers><Online/></Friend>...
 * <Group><Id/><Name/>...</Group>...</Friends>}.
 */
public class C2CallClient {
	/**
	 * Shared with ConnectionManager, which sets a new connection on each login and whenever the
	 * backend URL setting changes.
	 */
	private volatile C2CallConnection api;
	private volatile AndroidSipHandler sipHandler;
	/**
	 * Null until set; events dispatched before then are dropped.
	 */
	private volatile C2CallEventDispatcher dispatcher;
	private volatile boolean creditRefreshing;
	private volatile boolean loggedIn;
	/**
	 * Written only by startSession and not cleared by endSession; connectSip checks loggedIn, so
	 * values left from an earlier session are not used to build a handler.
	 */
	private String userid;
	private String sipServer;
	private String sipDomain;
	private String portMapper;
	private String s3Endpoint;

	public C2CallClient() {
		// Subscribes this client to the facade, which is how the private onEvent marked
		// @SCEventCallback is reached.
		SCCoreFacade.instance().subscribe(this);
	}

	/** The backend refused the session: it is no longer valid, so the next login starts a new one. */
	@SCEventCallback
	private void onEvent(SCRequestForbiddenEvent evt) {
		C2CallSessionHandler.instance().invalidateSession();
	}

	// =========================================================================
	// Session
	// =========================================================================
	public void setApi(C2CallConnection api) {
		this.api = api;
	}

	public C2CallConnection getApi() {
		return api;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	public String getUserid() {
		return userid;
	}

	/** The URL of the session's S3 store, for uploads. */
	public String getS3Endpoint() {
		return s3Endpoint;
	}

	/** @return 0 on success, the backend's status code, or 1 when there was no answer */
	public synchronized int login(String email, String password, String clientType) {
		// Synchronized together with endSession and connectSip, so only one login runs at a time.
		return startSession(api.getSessionKey(email, password, clientType), email);
	}

	public synchronized int loginWithToken(String token, String clientType) {
		return startSession(api.getSessionKeyWithLoginToken(token, clientType), null);
	}

	private int startSession(APIResponse response, String email) {
		// Ending first means any failed login, even one with no answer, leaves the client logged
		// out with no SIP handler.
		endSession();
		if (response == null) return 1;
		// 0 means success and a positive backend code passes through, so 7 stays 7; a negative
		// code becomes 1, so -2 gives 1 and callers only ever see 0 or a positive value.
		if (response.getStatusCode() != 0) return response.getStatusCode() > 0 ? response.getStatusCode() : 1;
		// The key is set before loggedIn and the session validation, so calls made in reaction to
		// the login event already carry it.
		api.setSessionKey(response.getInfo("SessionKey"));
		userid = response.getInfo("UserId");
		sipServer = response.getInfo("SipHost") + ":" + response.getInfo("SipPort");
		sipDomain = response.getInfo("SipDomain");
		portMapper = response.getInfo("PortMapperHost") + ":" + response.getInfo("PortMapperPort");
		s3Endpoint = response.getInfo("S3Endpoint");
		// loggedIn turns true only after every address of this answer is stored, so connectSip
		// never sees it true with an earlier answer's values.
		loggedIn = true;
		C2CallSessionHandler.instance().validateSession();
		Ln.d("fc_tmp", "C2CallClient.startSession() - userid: %s, sip: %s", userid, sipServer);
		// The event carries the email, which is null for a token login.
		dispatchEvent(new LoginSuccessEvent(email, SCEventSource.APP));
		return 0;
	}

	/** Leaves SIP and drops the session key. */
	public synchronized void endSession() {
		// The SIP handler is unregistered and shut down before loggedIn and the session key are
		// cleared.
		resetState();
		loggedIn = false;
		api.setSessionKey("");
		api.resetSession();
		C2CallSessionHandler.instance().invalidateSession();
	}

	// =========================================================================
	// SIP
	// =========================================================================
	public SipHandler getSipHandler() {
		return sipHandler;
	}

	/** Starts the SIP handler on the session's server and registers it. */
	public synchronized boolean connectSip(boolean fullSession, SipListener listener) {
		// Any earlier handler is unregistered and shut down first, so there is at most one; after
		// a failed connect the field stays null.
		resetState();
		if (!loggedIn || sipServer == null) return false;
		List<String> portMappers = new ArrayList<String>();
		if (portMapper != null) portMappers.add(portMapper);
		// The port mapper list holds at most one entry, the host:port string from the session.
		AndroidSipHandler handler = new AndroidSipHandler(sipServer, portMappers, userid, sipDomain);
		if (!handler.connect(listener)) {
			handler.shutdown();
			return false;
		}
		// Published only after connect succeeded, so getSipHandler never returns a handler that
		// failed to connect.
		sipHandler = handler;
		return true;
	}

	/** Unregisters and stops the SIP handler, if there is one. */
	public synchronized void resetState() {
		AndroidSipHandler handler = sipHandler;
		// Cleared before the slow unregister, so unsynchronized readers of getSipHandler see null
		// at once rather than a handler being shut down.
		sipHandler = null;
		if (handler != null) {
			// Unregisters by registering with 0, the same call ConnectionManager.unregister makes,
			// before the shutdown.
			handler.register(0, true);
			handler.shutdown();
		}
	}

	public void shutdown() {
		resetState();
	}

	// =========================================================================
	// Events
	// =========================================================================
	public void setDispatcher(C2CallEventDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	public void dispatchEvent(SCEvent event) {
		// Read once, so a concurrent setDispatcher(null) between the check and the call cannot
		// lead to a call on null.
		C2CallEventDispatcher d = dispatcher;
		if (d != null) d.dispatch(event);
	}

	public void fireEvent(SCEvent event) {
		dispatchEvent(event);
	}

	/** Friends in the list are online, every other stored friend offline. */
	public void updatePresence(LinkedList<String> onlineUsers) {
		// Every stored friend starts as Offline and the list then overrides, so an id in the list
		// that is not stored still appears as Online; if the query fails, only the online ids are
		// reported.
		Map<String, SCOnlineStatus> statuses = new HashMap<String, SCOnlineStatus>();
		try {
			for (SCFriendData friend : SCFriendData.dao().queryForAll()) {
				statuses.put(friend.getId(), SCOnlineStatus.Offline);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (String id : onlineUsers) {
			statuses.put(id, SCOnlineStatus.Online);
		}
		dispatchEvent(new PresenceEvent(statuses, SCEventSource.SIP));
	}

	/** Stores a message on the board and tells the app's screens. */
	public void addMessage(String postid, String from, String nickFrom, String fromNickName, String nickPartner,
			String text, SCBoardEventType type, String id, long time) {
		SCBoardEventData message = new SCBoardEventData(postid, from, fromNickName, text, type, id, time);
		dispatchEvent(new InsertMessageEvent(message, false, SCEventSource.SIP));
		// The same message goes out twice: once through the dispatcher as an InsertMessageEvent
		// and once on the default EventBus for screens.
		EventBus.getDefault().post(new SCIncomingBoardEvent(message));
	}

	// =========================================================================
	// Refresh
	// =========================================================================
	public void setCreditRefreshing(boolean refreshing) {
		this.creditRefreshing = refreshing;
	}

	/** Always queued: a refresh asked for while one runs must still read the newer credit (one thread runs them in turn). */
	public void refreshCredit() {
		RefreshUserCreditThread.enqueue(this);
	}

	public void refreshProfile() {
		// Each call starts its own thread, so two quick calls read the profile twice in parallel.
		new Thread(new UserProfileThread(this, null)).start();
	}

	/** Reads the friend list and hands it on as a FriendsEvent. */
	public boolean refreshFriends() {
		// Runs on the caller's thread; a null answer returns false without dispatching an event.
		String xml = api.getFriends();
		if (xml == null) return false;
		try {
			// Any parse or cast failure ends in the catch, so a malformed list dispatches nothing,
			// not even the friends read before the failure.
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new org.xml.sax.InputSource(new StringReader(xml)));
			List<SCFriendData> friends = new ArrayList<SCFriendData>();
			// getElementsByTagName matches Friend elements at any depth, in document order.
			NodeList nodes = doc.getElementsByTagName("Friend");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element el = (Element) nodes.item(i);
				SCFriendData friend = new SCFriendData(XmlUtil.getChildText(el, "Id"));
				String first = XmlUtil.getChildText(el, "FirstName"), last = XmlUtil.getChildText(el, "LastName");
				// A missing part counts as empty and the join is trimmed, so FirstName "Ann" with
				// no LastName gives "Ann".
				friend.setDisplayName(((first == null ? "" : first) + " " + (last == null ? "" : last)).trim());
				friend.setLastname(last);
				friend.setEmail(XmlUtil.getChildText(el, "Email"));
				friend.setConfirmed(true);
				// parseBoolean is true only for "true" in any letter case, so a missing or
				// different Online value gives offline.
				friend.setStatus(SCOnlineStatus.create(Boolean.parseBoolean(XmlUtil.getChildText(el, "Online"))).value());
				NodeList numbers = el.getElementsByTagName("PhoneNumber");
				for (int n = 0; n < numbers.getLength(); n++) {
					friend.getPhoneNumbers().add(new SCPhoneData(numbers.item(n).getTextContent()));
				}
				// Called after the phone numbers are added and before the friend goes into the
				// list.
				friend.linkForeignCollections();
				friends.add(friend);
			}
			NodeList groups = doc.getElementsByTagName("Group");
			// Groups are appended after all friends, as SCFriendData of USERTYPE_GROUP with no
			// last name, email or status set.
			for (int i = 0; i < groups.getLength(); i++) {
				Element el = (Element) groups.item(i);
				SCFriendData group = new SCFriendData(XmlUtil.getChildText(el, "Id"));
				group.setDisplayName(XmlUtil.getChildText(el, "Name"));
				group.setConfirmed(true);
				group.setUserType(SCFriendData.USERTYPE_GROUP);
				friends.add(group);
			}
			dispatchEvent(new FriendsEvent(friends));
			return true;
		} catch (Exception e) {
			Ln.w("fc_tmp", "C2CallClient.refreshFriends() - bad friend list: %s", e);
			return false;
		}
	}
}
