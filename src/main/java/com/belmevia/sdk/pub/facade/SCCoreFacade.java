package com.belmevia.sdk.pub.facade;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.core.ServiceManager;
import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.belmevia.sdk.lib.data.core.DataProviders;
import com.belmevia.sdk.lib.data.groupcall.GroupCallManager;
import com.belmevia.sdk.lib.preferences.SdkPreferences;
import com.belmevia.sdk.lib.util.extra.ConnectivityUtil;
import com.belmevia.sdk.lib.util.extra.StringUtil;
import com.belmevia.sdk.lib.util.extra.XmlUtil;
import com.belmevia.sdk.pub.c2callclient.events.InviteEvent;
import com.belmevia.sdk.pub.c2callclient.events.RemoveFriendEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.client.APIResponse;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCCurrency;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.common.SCGroupCall;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;
import com.belmevia.sdk.thirdparty.eventbus.EventBus;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Currency;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

/** The app's entry to the SDK's core: its event bus and the user's session. */
public class SCCoreFacade {
	private static final SCCoreFacade instance = new SCCoreFacade();

	public static SCCoreFacade instance() {
		return instance;
	}

	// =========================================================================
	// Events
	// =========================================================================
	public void subscribe(Object subscriber) {
		EventBus.getDefault().register(subscriber);
	}

	public void unsubscribe(Object subscriber) {
		EventBus.getDefault().unregister(subscriber);
	}

	public void postEvent(Object event, boolean sticky) {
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
		return ServiceManager.getInstance().login(C2CallSdk.context(), email, password, false, bindToActivity);
	}

	public int autoLoginIfPossible(Activity activity, boolean bindToActivity) {
		return ServiceManager.getInstance().autoLoginIfPossible(activity, false, bindToActivity);
	}

	public boolean isAutoLoginPossible() {
		return ServiceManager.getInstance().hasSavedCredentials();
	}

	/** Ends the session and forgets the saved password, so the next start asks for a login. */
	public boolean logout() {
		ServiceManager.getInstance().stopServices(0);
		ConnectionManager.instance().getClient().endSession();
		SdkPreferences.instance().remove("sc_login_password");
		return true;
	}

	public boolean isConnectedToService() {
		return ConnectionManager.instance() != null && ConnectionManager.instance().isConnected();
	}

	/** True while the device has a network. */
	public static boolean isOnline() {
		return ConnectivityUtil.getActiveNetworkInfo(C2CallSdk.context()) != null;
	}

	/** @return 0 when the backend registered the user, else its status (1 when it did not answer) */
	public int registerNewUser(SCRegistrationData data) {
		APIResponse response = APIResponse.create(ConnectionManager.instance().getApi().registerNewUser(data.toXml(), true));
		return response == null ? 1 : response.getStatusCode();
	}

	// =========================================================================
	// Profile, credit, friends
	// =========================================================================
	public SCProfile getProfile() {
		return DataProviders.getProfile().get();
	}

	public boolean updateProfile(SCProfile profile) {
		boolean success = ConnectionManager.instance().getApi().updateUserProfile(profile.toXml()) != null;
		if (success) ConnectionManager.instance().getClient().refreshProfile();
		return success;
	}

	public SCCredit getCredit() {
		return DataProviders.getCredits().getData();
	}

	public void updateCredit() {
		ConnectionManager.instance().getClient().refreshCredit();
	}

	public void updateFriendList() {
		ConnectionManager.instance().refreshFriends();
	}

	/** The group's running call, or null. */
	public SCGroupCall getGroupCallInfo(String groupId) {
		GroupCallManager calls = DataProviders.getGroupCall();
		return calls == null ? null : calls.getData().get(groupId);
	}

	public boolean isFriendGroup(String userid) {
		try {
			SCFriendData friend = userid == null ? null : SCFriendData.dao().queryForId(userid);
			return friend != null && friend.getManager().isGroup();
		} catch (Exception e) {
			return false;
		}
	}

	/** The currency of the device's country, if it is one the backend knows. */
	public SCCurrency getDefaultCurrency() {
		try {
			return SCCurrency.create(Currency.getInstance(Locale.getDefault()).getCurrencyCode());
		} catch (IllegalArgumentException e) {
			return SCCurrency.None;
		}
	}

	// =========================================================================
	// Friends and groups
	// =========================================================================
	/** Removes the friendship at the backend (both ways); the friend list is then read again. */
	public boolean deleteFriend(String userid) {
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
		String response = ConnectionManager.instance().getApi().invite(xmlList("Invitation", "Email", emails));
		APIResponse reply = APIResponse.create(response);
		if (reply == null || reply.getStatusCode() != 0) return false;
		ConnectionManager.instance().fireEvent(new InviteEvent(response, SCEventSource.APP));
		return true;
	}

	/** Creates a group of the user and the members; its id, or null. The friend list is then read again. */
	public String createGroup(String name, Collection<String> members) {
		String groupid = ConnectionManager.instance().getApi().createGroup(
				"<Group><Name>" + TextUtils.htmlEncode(name) + "</Name>" + xmlList("Members", "Member", members) + "</Group>");
		if (groupid != null) updateFriendList();
		return groupid;
	}

	/** The group as the backend has it (CMD_GETGROUP); null if there is none. */
	public SCFriendGroup getFriendGroup(String groupid) {
		try {
			Element group = (Element) parse(ConnectionManager.instance().getApi().getGroup(groupid)).getElementsByTagName("Group").item(0);
			if (group == null) return null;
			List<String> members = new ArrayList<String>();
			NodeList nodes = group.getElementsByTagName("Member");
			for (int i = 0; i < nodes.getLength(); i++) {
				members.add(nodes.item(i).getTextContent());
			}
			String owner = XmlUtil.getChildText(group, "Owner");
			boolean isOwner = owner != null && owner.equals(ConnectionManager.instance().getClient().getUserid());
			SCProfile me = isOwner ? getProfile() : null;
			SCFriendData moderator = owner == null ? null : SCFriendManager.load(owner);
			String moderatorName = me != null ? (StringUtil.nullToEmpty(me.getFirstName()) + " " + StringUtil.nullToEmpty(me.getLastName())).trim()
					: moderator != null ? moderator.getManager().getDisplayName() : owner;
			return new SCFriendGroup(XmlUtil.getChildText(group, "Id"), moderatorName, isOwner, members);
		} catch (Exception e) {
			Ln.w("fc_tmp", "SCCoreFacade.getFriendGroup() - %s", e);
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
				if (!StringUtil.isEmpty(XmlUtil.getChildText(contact, "UserId"))) addresses.add(XmlUtil.getChildText(contact, "Address"));
			}
			return addresses;
		} catch (Exception e) {
			Ln.w("fc_tmp", "SCCoreFacade.getUserAddresses() - %s", e);
			return null;
		}
	}

	private static Document parse(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

		/** &lt;root&gt;&lt;tag&gt;value&lt;/tag&gt;…&lt;/root&gt;, the values escaped. */
	private static String xmlList(String root, String tag, Collection<String> values) {
		StringBuilder sb = new StringBuilder("<").append(root).append('>');
		for (String value : values) {
			sb.append('<').append(tag).append('>').append(TextUtils.htmlEncode(value)).append("</").append(tag).append('>');
		}
		return sb.append("</").append(root).append('>').toString();
	}

	// =========================================================================
	// Numbers
	// =========================================================================
	/** The dialling code of the device's country (its SIM's, else its locale's), e.g. "49"; "0" if unknown. */
	public String getDefaultCountryCode() {
		TelephonyManager telephony = (TelephonyManager) C2CallSdk.context().getSystemService(Context.TELEPHONY_SERVICE);
		String iso = telephony == null ? null : telephony.getSimCountryIso();
		if (StringUtil.isEmpty(iso)) iso = Locale.getDefault().getCountry();
		return String.valueOf(PhoneNumberUtil.getInstance().getCountryCodeForRegion(iso.toUpperCase(Locale.US)));
	}

	/** The number in E.164 (e.g. +4930123456); a local number is taken as one of the country with dialling code cc. Null if it is none. */
	public String convertToE164(String number, String cc) {
		try {
			PhoneNumberUtil util = PhoneNumberUtil.getInstance();
			return util.format(util.parse(number, util.getRegionCodeForCountryCode(Integer.parseInt(cc))), PhoneNumberUtil.PhoneNumberFormat.E164);
		} catch (Exception e) {
			return null;
		}
	}
}
