/*
 * Gives the app one singleton through which it reaches the SDK: the event bus, login and logout,
 * profile, credit and payments, phone-number formatting, calls, plain, encrypted and media
 * messages, and friends and groups. Nearly every method hands its work to ConnectionManager's
 * singleton. Its API object sends the backend requests, and its client holds the SIP handler and
 * the user's own id. Group, contact and user replies come back as XML strings, which are read with
 * a fresh DOM parser. Request bodies are built as escaped XML by xmlList or inline. Methods that
 * change the friend list end by reloading it on a background thread through updateFriendList.
 */
package com.belmevia.sdk.pub.facade;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.belmevia.sdk.lib.core.ServiceManager;
import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.belmevia.sdk.lib.data.core.DataProviders;
import com.belmevia.sdk.lib.data.groupcall.GroupCallManager;
import com.belmevia.sdk.lib.preferences.SdkPreferences;
import com.belmevia.sdk.lib.util.extra.ConnectivityUtil;
import com.belmevia.sdk.pub.client.APIResponse;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCCurrency;
import com.belmevia.sdk.pub.common.SCGroupCall;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.util.SCCountry;
import com.belmevia.sdk.thirdparty.eventbus.EventBus;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Currency;
import java.util.Locale;
import com.belmevia.sdk.lib.data.core.ConnectionStatus;
import java.util.List;
import android.util.Base64;
import com.actai.sip.SipHandler;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.c2callclient.C2CallClient;
import com.belmevia.sdk.pub.c2callclient.events.InsertMessageEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.richmessage.SCBaseRichMessageSendObject;
import com.belmevia.sdk.pub.richmessage.SCRichMessagingManager;
import com.belmevia.sdk.thirdparty.amazon.AwsBucket;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.UUID;
import javax.crypto.Cipher;
import android.text.TextUtils;
import com.belmevia.sdk.lib.util.extra.StringUtil;
import com.belmevia.sdk.lib.util.extra.XmlUtil;
import com.belmevia.sdk.pub.c2callclient.events.InviteEvent;
import com.belmevia.sdk.pub.c2callclient.events.RemoveFriendEvent;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import javax.xml.parsers.DocumentBuilderFactory;
import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import java.sql.SQLException;

/** The app's entry to the SDK's core: its event bus and the user's session. */
public class SCCoreFacade {
	/**
	 * Built once when the class loads, and instance() always returns this same object.
	 */
	private static final SCCoreFacade instance = new SCCoreFacade();

	public static SCCoreFacade instance() {
		return instance;
	}

	// =========================================================================
	// Events
	// =========================================================================
	public void subscribe(Object subscriber) {
		// Registers on the default EventBus, the same bus postEvent posts to; to stop delivery,
		// unsubscribe must be called with the same object.
		EventBus.getDefault().register(subscriber);
	}

	public void unsubscribe(Object subscriber) {
		EventBus.getDefault().unregister(subscriber);
	}

	public void postEvent(Object event, boolean sticky) {
		// A sticky event is kept by the bus after it is posted, so a subscriber that registers
		// later still receives the last one of its type; a plain post reaches only the current
		// subscribers.
		if (sticky) {
			EventBus.getDefault().postSticky(event);
		} else {
			EventBus.getDefault().post(event);
		}
	}

	// =========================================================================
	// Session
	// =========================================================================
	/** @return 0 when logged in, else the reason (see ServiceManager.login) */
	public int login(String email, String password, boolean bindToActivity) {
		// The fourth ServiceManager argument is fixed to false here, and the context is the SDK's
		// rather than an Activity.
		return ServiceManager.getInstance().login(C2CallSdk.context(), email, password, false, bindToActivity);
	}

	public int autoLoginIfPossible(Activity activity, boolean bindToActivity) {
		// Unlike login, this passes the caller's Activity; its second argument is fixed to false.
		return ServiceManager.getInstance().autoLoginIfPossible(activity, false, bindToActivity);
	}

	public boolean isAutoLoginPossible() {
		// This only checks that credentials are saved, so true does not promise that
		// autoLoginIfPossible will succeed.
		return ServiceManager.getInstance().hasSavedCredentials();
	}

	/** Ends the session and forgets the saved password, so the next start asks for a login. */
	public boolean logout() {
		// The services are stopped first, then the client's session ends, then the preference
		// sc_login_password is removed; the method returns true whenever these calls return
		// without throwing.
		ServiceManager.getInstance().stopServices(0);
		ConnectionManager.instance().getClient().endSession();
		SdkPreferences.instance().remove("sc_login_password");
		return true;
	}

	/** True while the service holds a session: the start screen then opens the main screen without a login. */
	public boolean isConnectedToService() {
		// All three checks must hold: a manager exists, it is connected, and it is logged in; a
		// connection alone is not enough.
		return ConnectionManager.instance() != null && ConnectionManager.instance().isConnected() && ConnectionManager.instance().isLoggedIn();
	}

	/** True while the device has a network. */
	public static boolean isOnline() {
		// This only checks that an active network exists; whether it is actually connected is not
		// read.
		return ConnectivityUtil.getActiveNetworkInfo(C2CallSdk.context()) != null;
	}

	/** @return 0 when the backend registered the user, else its status (1 when it did not answer) */
	public int registerNewUser(SCRegistrationData data) {
		// A null from APIResponse.create is mapped to 1, so a caller cannot tell that case from a
		// backend status of 1.
		APIResponse response = APIResponse.create(ConnectionManager.instance().getApi().registerNewUser(data.toXml(), true));
		return response == null ? 1 : response.getStatusCode();
	}

	// =========================================================================
	// Profile, credit, friends
	// =========================================================================
	public SCProfile getProfile() {
		// Reads the copy kept by DataProviders rather than asking the backend; updateProfile
		// refreshes this copy after a successful change.
		return DataProviders.getProfile().get();
	}

	public boolean updateProfile(SCProfile profile) {
		// Success means only that the API returned a non-null reply; after that the client reloads
		// the profile, so getProfile sees the change.
		boolean success = ConnectionManager.instance().getApi().updateUserProfile(profile.toXml()) != null;
		if (success) ConnectionManager.instance().getClient().refreshProfile();
		return success;
	}

	public SCCredit getCredit() {
		// Returns the provider's current data; updateCredit has the client reload it.
		return DataProviders.getCredits().getData();
	}

	public void updateCredit() {
		ConnectionManager.instance().getClient().refreshCredit();
	}

	/** Adds the voucher's value to the credit; false for an unknown or used code. */
	public boolean redeemVoucher(String code) {
		return ConnectionManager.instance().getApi().redeemVoucher(code);
	}

	/** The client token a card payment starts with; null when payments are refused. */
	public String getBrainTreeToken() {
		return ConnectionManager.instance().getApi().getBrainTreeToken();
	}

	/** Pays amount in currency with the payment's nonce and adds it to the credit. */
	public boolean addBrainTreeCredit(int amount, SCCurrency currency, String nonce) {
		// The currency is sent as its code, and the platform is always sent as "android".
		return ConnectionManager.instance().getApi().addBrainTreeCredit(amount, currency.getCode(), nonce, "android");
	}

	/** Reloads the friend list off the calling thread (the app calls it from the UI thread). */
	public void updateFriendList() {
		// Each call starts a thread of its own and returns before the refresh is done.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ConnectionManager.instance().refreshFriends();
			}
		}).start();
	}

	/** The group's running call, or null. */
	public SCGroupCall getGroupCallInfo(String groupId) {
		GroupCallManager calls = DataProviders.getGroupCall();
		// A missing provider gives null, and so does a group with no entry in the provider's data.
		return calls == null ? null : calls.getData().get(groupId);
	}

	public boolean isFriendGroup(String userid) {
		try {
			// True only for a stored friend whose manager reports a group; a null id, an unknown
			// id or any database error gives false.
			SCFriendData friend = userid == null ? null : SCFriendData.dao().queryForId(userid);
			return friend != null && friend.getManager().isGroup();
		} catch (Exception e) {
			return false;
		}
	}

	/** The currency of the device's country, if it is one the backend knows. */
	public SCCurrency getDefaultCurrency() {
		try {
			// An IllegalArgumentException from either step, such as one for a locale without a
			// country, gives SCCurrency.None.
			return SCCurrency.create(Currency.getInstance(Locale.getDefault()).getCurrencyCode());
		} catch (IllegalArgumentException e) {
			return SCCurrency.None;
		}
	}

	// =========================================================================
	// Numbers
	// =========================================================================
	/** The country of the SIM card, else of the device's locale. */
	public SCCountry getDefaultCountry(Context context) {
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The telephony service may be missing, and the SIM country is empty without a SIM; in
		// both cases the locale's country is used.
		String region = telephony == null ? null : telephony.getSimCountryIso();
		if (region == null || region.isEmpty()) region = Locale.getDefault().getCountry();
		// getSimCountryIso returns lower case and libphonenumber expects upper-case region codes,
		// so "de" becomes "DE" and gives 49; an unknown region gives 0. Locale.US keeps the
		// upper-casing free of locale-specific rules.
		return new SCCountry(PhoneNumberUtil.getInstance().getCountryCodeForRegion(region.toUpperCase(Locale.US)));
	}

	/** The dialling code of the default country, e.g. "49". */
	public String getDefaultCountryCode() {
		// Joining with "" turns the int into its decimal string, so a code of 0 gives "0".
		return "" + getDefaultCountry(C2CallSdk.context()).getCode();
	}

	/** The number in E.164, read as dialled in the default country; null if it is no number. */
	public String convertToE164(String number) {
		// The default country is looked up again, from the SIM or the locale, on every call.
		return convertToE164(number, getDefaultCountryCode());
	}

	/** The number in E.164 (e.g. "+4930123456"), read as dialled in the country of that dialling code; null if it is no number. */
	public String convertToE164(String number, String countryCode) {
		PhoneNumberUtil util = PhoneNumberUtil.getInstance();
		try {
			// The dialling code is turned back into a region (49 gives DE) so that parse can read
			// a national number: "030 123456" with "49" gives "+4930123456". A non-numeric
			// countryCode or a number that cannot be parsed ends in the catch and gives null.
			return util.format(util.parse(number, util.getRegionCodeForCountryCode(Integer.parseInt(countryCode))),
					PhoneNumberUtil.PhoneNumberFormat.E164);
		} catch (Exception e) {
			return null;
		}
	}

	// =========================================================================
	// Calls and call services
	// =========================================================================
	/** Calls a friend or a group; its status comes as SCCallEvent. */
	public boolean call(String userid, boolean video, boolean group) {
		return call(userid, null, video, group);
	}

	/** Calls a user, group or number; xcaller, if not null, is the number the callee is to see. */
	public boolean call(String number, String xcaller, boolean video, boolean group) {
		return ConnectionManager.instance().call(number, xcaller, video, group);
	}

	public void hangUp() {
		ConnectionManager.instance().hangUp();
	}

	public boolean isCallRunning() {
		// Reads the shared ConnectionStatus rather than ConnectionManager.
		return ConnectionStatus.instance().isCallRunning();
	}

	/** The countries with an access number, each "ISO2#CITY#NUMBER" (or "ISO2"); null without an answer. */
	public List<String> getCountriesForAccessNumbers() {
		return ConnectionManager.instance().getApi().getCountriesForAccessNumbers();
	}

	/** The access number in the country that connects the caller's number to the destination; null if none. */
	public String getSmartDialNumber(String country, String callerNumber, String destination) {
		return ConnectionManager.instance().getApi().getSmartDialNumber(country, callerNumber, destination);
	}

	/** The backend calls number1, then connects number2; the callback's id, or null if it refused. */
	public String requestWebCallback(String number1, String number2) {
		return ConnectionManager.instance().getApi().requestWebCallback(number1, number2);
	}

	// =========================================================================
	// Messages
	// =========================================================================
	/**
	 * Sends the text to a user, a group or a phone number (an SMS) and puts it on the board. The
	 * backend's answer sets its status. The caller id xcallerId is not passed on: the backend shows
	 * the user.
	 * @return false if it could not be sent
	 */
	public boolean sendMessage(String to, String xcallerId, String text) {
		// A random UUID serves as the post id, so every call is a new message for the backend.
		return sendMessage(UUID.randomUUID().toString(), to, xcallerId, text);
	}

	/** sendMessage under the post id by which the backend answers. */
	public boolean sendMessage(String postid, String to, String xcallerId, String text) {
		// The board copy and the sent body are the same text here; sendEncrpytedMessage stores the
		// plain text on the board but sends the ciphertext.
		return send(postid, to, text, text);
	}

	/** Stores text on the board, then sends body. */
	private boolean send(String postid, String to, String text, String body) {
		C2CallClient client = ConnectionManager.instance().getClient();
		SipHandler sip = client.getSipHandler();
		// Without a SIP handler nothing is stored and false is returned, so the board gets no
		// entry for a message that was never handed over.
		if (sip == null) return false;
		// The entry is an outgoing message from the user's own id, stamped with the current time.
		SCBoardEventData message = new SCBoardEventData(postid, to, client.getUserid(), text, SCBoardEventType.MessageOut, null, System.currentTimeMillis());
		// The board entry is fired before sending, so it is stored even when sip.sendMessage then
		// returns false.
		ConnectionManager.instance().fireEvent(new InsertMessageEvent(message, false, SCEventSource.APP));
		return sip.sendMessage(to, postid, body);
	}

	/** sendMessage with the text encrypted (RSA) for the public key (X.509, Base64); the board keeps it readable. */
	public boolean sendEncrpytedMessage(Context context, String to, String xcallerId, String text, String publicKey) {
		try {
			// With PKCS#1 v1.5 padding the text's UTF-8 bytes must fit in one RSA block (at most
			// 245 bytes for a 2048-bit key); longer text throws and gives false.
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			// The key string is Base64-decoded into X.509 SubjectPublicKeyInfo bytes before
			// KeyFactory builds the RSA key; a malformed key ends in the catch.
			cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
			// NO_WRAP keeps the Base64 body on one line with no line breaks.
			String body = Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
			return send(UUID.randomUUID().toString(), to, text, body);
		} catch (Exception e) {
			Ln.w("fc_tmp", "SCCoreFacade.sendEncrpytedMessage() - %s", e);
			return false;
		}
	}

	/**
	 * Sends a picked medium to a user or a group: its file is uploaded to the session's store
	 * (encrypted for encryptionPublicKey if one is given) and its media key goes as the message; a
	 * location has no file, its key goes. The text, if any, follows as a message of its own.
	 * async: on a thread of its own, returning true at once.
	 * @return false if it could not be uploaded or sent
	 */
	public boolean sendObject(final String to, final String xcallerId, final String text, final SCBaseRichMessageSendObject object,
			final String encryptionPublicKey, boolean async) {
		if (async) {
			// Runs this same method with async false on a new thread, so the true returned here
			// only says that it started; failures on that thread are not reported.
			new Thread(() -> sendObject(to, xcallerId, text, object, encryptionPublicKey, false)).start();
			return true;
		}
		// A preset key, as a location has, is sent as it is; only a null key together with a
		// bucket for the type leads to an upload.
		String key = object.key;
		AwsBucket bucket = AwsBucket.forType(object.type);
		if (key == null && bucket != null)
			key = SCRichMessagingManager.instance().uploadRichMessage(to, object.path, bucket, encryptionPublicKey);
		// A failed upload (a null key) or a failed send of the key stops here, before the text is
		// sent.
		if (key == null || !sendMessage(to, xcallerId, key)) return false;
		// An empty text counts as success; otherwise the result is that of the second send.
		return StringUtil.isEmpty(text) || sendMessage(to, xcallerId, text);
	}

	/** sendObject, not encrypted. */
	public boolean sendObject(String to, String xcallerId, String text, SCBaseRichMessageSendObject object, boolean async) {
		return sendObject(to, xcallerId, text, object, null, async);
	}

	/** Tells the user that we are typing to them; nothing is sent when typing is false. */
	public void sendTypingEvent(String to, boolean typing) {
		SipHandler sip = ConnectionManager.instance().getClient().getSipHandler();
		// Without a SIP handler nothing happens.
		if (typing && sip != null) sip.sendTyping(to);
	}

	/** Ends the friendship, both ways; from a group, the user leaves it. The friend list is then read again. */
	public boolean deleteFriend(String userid) {
		// A group is left by writing back its member list without the user's own id, not by a
		// separate remove request.
		if (isFriendGroup(userid)) {
			SCFriendGroup group = getFriendGroup(userid);
			if (group == null) return false;
			// The members are copied into a new list, and the own id is removed from that copy
			// before it is sent.
			List<String> others = new ArrayList<String>(group.getMembers());
			others.remove(ConnectionManager.instance().getClient().getUserid());
			// A null name leaves the group's name as it is, so only the members are sent.
			if (!updateGroup(userid, null, others)) return false;
			updateFriendList();
			return true;
		}
		// For a plain friend the backend drops the friendship, and a RemoveFriendEvent is fired
		// instead of the list being reloaded here.
		if (!ConnectionManager.instance().getApi().removeFriend(userid)) return false;
		ConnectionManager.instance().fireEvent(new RemoveFriendEvent(true, SCEventSource.APP));
		return true;
	}

	/** Deletes the group at the backend (its owner only); the friend list is then read again. */
	public boolean deleteGroup(String groupid) {
		if (!ConnectionManager.instance().getApi().deleteGroup(groupid)) return false;
		updateFriendList();
		return true;
	}

	/**
	 * Commits addresses (e-mail addresses or phone numbers, CMD_COMMITADDRESSES): the users they
	 * belong to become friends.
	 */
	public boolean addFriends(List<String> addresses) {
		if (!ConnectionManager.instance().getApi().commitAddresses(xmlList("Addresses", "Address", addresses))) return false;
		updateFriendList();
		return true;
	}

	/** Sends CMD_INVITE: registered users become friends, the others are invited. */
	public boolean invite(List<String> emails) {
		// The raw reply is kept so the InviteEvent can carry it.
		String response = ConnectionManager.instance().getApi().invite(xmlList("Invitation", "Email", emails));
		APIResponse reply = APIResponse.create(response);
		// Only a parsed status of 0 counts as success; a reply that gives no APIResponse returns
		// false.
		if (reply == null || reply.getStatusCode() != 0) return false;
		ConnectionManager.instance().fireEvent(new InviteEvent(response, SCEventSource.APP));
		return true;
	}

	/** Creates a group of the user and the members; its id, or null. The friend list is then read again. */
	public String createGroup(String name, Collection<String> members) {
		// The body is <Group><Name>…</Name><Members>…</Members></Group> with every value escaped;
		// a null id means the backend refused, and then the list is not reloaded.
		String groupid = ConnectionManager.instance().getApi().createGroup(
				"<Group><Name>" + TextUtils.htmlEncode(name) + "</Name>" + xmlList("Members", "Member", members) + "</Group>");
		if (groupid != null) updateFriendList();
		return groupid;
	}

	// =========================================================================
	// Groups, names and messages of the detail screens
	// =========================================================================
	/** The group as the backend keeps it, with its owner's name; null if there is none. */
	public SCFriendGroup getFriendGroup(String groupid) {
		try {
			// Any failure, such as a null reply, malformed XML or a failed request, is caught and
			// gives null.
			Element group = XmlUtil.getElement(parse(ConnectionManager.instance().getApi().getGroup(groupid)).getDocumentElement(), "Group");
			if (group == null) return null;
			String owner = XmlUtil.getChildText(group, "Owner");
			List<String> members = new ArrayList<String>();
			// getElementsByTagName finds Member elements at any depth under Group, in document
			// order.
			NodeList list = group.getElementsByTagName("Member");
			for (int i = 0; i < list.getLength(); i++) {
				members.add(list.item(i).getTextContent());
			}
			// getDisplayName may itself ask the backend for the owner's name; the group counts as
			// the user's own only when the owner id equals the own user id.
			return new SCFriendGroup(groupid, XmlUtil.getChildText(group, "Name"), getDisplayName(owner),
					owner != null && owner.equals(ConnectionManager.instance().getClient().getUserid()), members);
		} catch (Exception e) {
			Ln.w("fc_tmp", "SCCoreFacade.getFriendGroup() - %s: %s", groupid, e);
			return null;
		}
	}

	/**
	 * The committed addresses (addFriends) that belong to users, from CMD_GETCONTACTS; null if it
	 * fails.
	 */
	public Set<String> getUserAddresses() {
		try {
			NodeList contacts = parse(ConnectionManager.instance().getApi().getContacts()).getElementsByTagName("Contact");
			Set<String> addresses = new HashSet<String>();
			for (int i = 0; i < contacts.getLength(); i++) {
				Element contact = (Element) contacts.item(i);
				// Only contacts with a non-empty UserId count, and their Address goes into a set,
				// so duplicate addresses collapse into one.
				if (!StringUtil.isEmpty(XmlUtil.getChildText(contact, "UserId"))) addresses.add(XmlUtil.getChildText(contact, "Address"));
			}
			return addresses;
		} catch (Exception e) {
			Ln.w("fc_tmp", "SCCoreFacade.getUserAddresses() - %s", e);
			return null;
		}
	}

	private static Document parse(String xml) throws Exception {
		// A new factory and builder are made on every call, with default settings; a null xml
		// makes the StringReader throw.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/** &lt;root&gt;&lt;tag&gt;value&lt;/tag&gt;…&lt;/root&gt;, the values escaped. */
	private static String xmlList(String root, String tag, Collection<String> values) {
		StringBuilder sb = new StringBuilder("<").append(root).append('>');
		for (String value : values) {
			// TextUtils.htmlEncode escapes &, <, >, and both quote marks, so "a<b" becomes
			// "a&lt;b"; an empty collection gives "<root></root>".
			sb.append('<').append(tag).append('>').append(TextUtils.htmlEncode(value)).append("</").append(tag).append('>');
		}
		return sb.append("</").append(root).append('>').toString();
	}

	/** Renames the group (name not null) and/or sets its members (members not null). */
	public boolean updateGroup(String groupid, String name, List<String> members) {
		// The id always comes first; with both name and members null, only the id is sent.
		StringBuilder sb = new StringBuilder("<Group><Id>").append(TextUtils.htmlEncode(groupid)).append("</Id>");
		if (name != null) sb.append("<Name>").append(TextUtils.htmlEncode(name)).append("</Name>");
		if (members != null) {
			sb.append("<Members>");
			for (String member : members) {
				sb.append("<Member>").append(TextUtils.htmlEncode(member)).append("</Member>");
			}
			sb.append("</Members>");
		}
		return ConnectionManager.instance().getApi().updateGroup(sb.append("</Group>").toString());
	}

	/** Tells the board's views that its messages changed, e.g. after a chat was cleared. */
	public void updateBoard() {
		try {
			// Notifying the observable DAO makes its observers reload; the stored rows are not
			// touched.
			DatabaseHelper.instance().getObservableDao(SCBoardEventData.class).notifyObservers();
		} catch (SQLException e) {
			Ln.w("fc_tmp", "SCCoreFacade.updateBoard() - %s", e);
		}
	}

	/** The user's name: the own profile's, a friend's, else the backend's; the id if none is known. */
	public String getDisplayName(String userid) {
		// The name is looked up in order: the own profile by id, then the stored friend, then a
		// backend user-info request; a null id returns null with no lookup at all.
		if (userid == null) return null;
		SCProfile profile = getProfile();
		if (profile != null && userid.equals(profile.getId())) return name(profile.getFirstName(), profile.getLastName(), userid);
		SCFriendData friend = SCFriendManager.load(userid);
		if (friend != null) return friend.getManager().getDisplayName();
		try {
			// This branch makes a network request, so getDisplayName can block; a failed reply or
			// one without a User element falls through to the id.
			Element user = XmlUtil.getElement(parse(ConnectionManager.instance().getApi().getUserInfo(userid, null)).getDocumentElement(), "User");
			if (user != null) return name(XmlUtil.getChildText(user, "FirstName"), XmlUtil.getChildText(user, "LastName"), userid);
		} catch (Exception e) {
			Ln.w("fc_tmp", "SCCoreFacade.getDisplayName() - %s: %s", userid, e);
		}
		return userid;
	}

	/** Sends the user a text asking to be called back; true when it went out. */
	public boolean sendCallmeMessage(String userid) {
		SipHandler sip = ConnectionManager.instance().getClient().getSipHandler();
		// The text is the resource sc_msg_callme in the current locale, sent straight through SIP
		// with no board entry, unlike sendMessage.
		return userid != null && sip != null
				&& sip.sendMessage(userid, UUID.randomUUID().toString(), C2CallSdk.context().getString(R.string.sc_msg_callme));
	}

	private static String name(String first, String last, String fallback) {
		// Null parts become empty before they are joined, and trim removes the space a missing
		// part leaves: ("Ann", null) gives "Ann", and two empty parts give the fallback.
		String name = (StringUtil.nullToEmpty(first) + " " + StringUtil.nullToEmpty(last)).trim();
		return name.isEmpty() ? fallback : name;
	}
}
