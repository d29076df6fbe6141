package com.belmevia.sdk.pub.facade;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.actai.sip.SipHandler;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.c2callclient.C2CallClient;
import com.belmevia.sdk.lib.core.ServiceManager;
import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.belmevia.sdk.lib.data.core.DataProviders;
import com.belmevia.sdk.lib.data.groupcall.GroupCallManager;
import com.belmevia.sdk.lib.preferences.SdkPreferences;
import com.belmevia.sdk.lib.util.extra.ConnectivityUtil;
import com.belmevia.sdk.pub.client.APIResponse;
import com.belmevia.sdk.pub.c2callclient.events.InsertMessageEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCCurrency;
import com.belmevia.sdk.pub.common.SCGroupCall;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.richmessage.SCBaseRichMessageSendObject;
import com.belmevia.sdk.thirdparty.eventbus.EventBus;

import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Currency;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Cipher;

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
	// Messages
	// =========================================================================
	/**
	 * Sends the text to a user, a group or a phone number (an SMS) and puts it on the board. The
	 * backend's answer sets its status. The caller id xcallerId is not passed on: the backend shows
	 * the user.
	 * @return false if it could not be sent
	 */
	public boolean sendMessage(String to, String xcallerId, String text) {
		return sendMessage(UUID.randomUUID().toString(), to, xcallerId, text);
	}

	/** sendMessage under the post id by which the backend answers. */
	public boolean sendMessage(String postid, String to, String xcallerId, String text) {
		return send(postid, to, text, text);
	}

	/** Stores text on the board, then sends body. */
	private boolean send(String postid, String to, String text, String body) {
		C2CallClient client = ConnectionManager.instance().getClient();
		SipHandler sip = client.getSipHandler();
		if (sip == null) return false;
		SCBoardEventData message = new SCBoardEventData(postid, to, client.getUserid(), text, SCBoardEventType.MessageOut, null, System.currentTimeMillis());
		ConnectionManager.instance().fireEvent(new InsertMessageEvent(message, false, SCEventSource.APP));
		return sip.sendMessage(to, postid, body);
	}

	/** sendMessage with the text encrypted (RSA) for the public key (X.509, Base64); the board keeps it readable. */
	public boolean sendEncrpytedMessage(Context context, String to, String xcallerId, String text, String publicKey) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
			String body = Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
			return send(UUID.randomUUID().toString(), to, text, body);
		} catch (Exception e) {
			Ln.w("fc_tmp", "SCCoreFacade.sendEncrpytedMessage() - %s", e);
			return false;
		}
	}

	/**
	 * Sends a picked medium with the text. Uploading the medium is the media work, which is not
	 * here yet: nothing is sent.
	 * @return false: not sent
	 */
	public boolean sendObject(String to, String xcallerId, String text, SCBaseRichMessageSendObject object, String encryptionPublicKey, boolean b) {
		Ln.w("fc_tmp", "* * * Warning: SCCoreFacade.sendObject() - rich messages are not sent yet: %s", object.type);
		return false;
	}

	/** Tells the user that we are typing to them; nothing is sent when typing is false. */
	public void sendTypingEvent(String to, boolean typing) {
		SipHandler sip = ConnectionManager.instance().getClient().getSipHandler();
		if (typing && sip != null) sip.sendTyping(to);
	}
}
