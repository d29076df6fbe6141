/*
 * Wraps a form-encoded HTTP POST API: each public method packs its arguments into a list of
 * RequestParam name/value pairs and hands them, with a command name, to one of the
 * postRequestTo...Result helpers. Those helpers call internalPostRequest, which writes the
 * command, the session key, the affiliate credentials and the parameters into an in-memory body,
 * posts it to baseUrl with a jsessionid suffix, and returns the open connection. The helper then
 * turns an HTTP 200 reply into a boolean, a string, a DOM Document or a parsed APIResponse. Two
 * pieces of state are shared across calls: the session key, and the cookie list taken from the
 * first 200 reply that sets any and replayed on later requests until resetSession clears it.
 */
package com.belmevia.sdk.lib.c2callclient;

import android.os.Build;
import android.util.Base64;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.lib.common.ApiResponseParser;
import com.belmevia.sdk.lib.util.extra.DeviceUtils;
import com.belmevia.sdk.lib.util.extra.StringUtil;
import com.belmevia.sdk.pub.affiliate.AffiliateCredentials;
import com.belmevia.sdk.pub.billing.util.SCBillingReceipt;
import com.belmevia.sdk.pub.client.APIResponse;
import com.belmevia.sdk.pub.client.APIResponseInfoAsList;
import com.belmevia.sdk.pub.client.CreditResponse;
import com.belmevia.sdk.pub.common.SCCredit;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.eventbus.events.SCRequestForbiddenEvent;
import com.belmevia.sdk.thirdparty.eventbus.EventBus;
import com.belmevia.sdk.thirdparty.facebook.FacebookManager;
import com.belmevia.sdk.thirdparty.fbconnect.FbRegistrationData;
import com.belmevia.sdk.thirdparty.flurry.Flurry;
import com.belmevia.sdk.thirdparty.flurry.FlurryEventType;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PushbackInputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Nothing guards sessionKey or cookies: every request reads and writes them as plain fields.
 * postRequestToDocumentResult is the only synchronized method, and it does not stop the other
 * helpers from running at the same time.
 */
public class C2CallConnection {

	/**
	 * On every request this is appended to the URL as the jsessionid value. It is also written as
	 * a sessionkey body field, but only when it is non-empty. An empty key gives a URL ending in
	 * ";jsessionid=", and a null key gives the literal text "null" there.
	 */
	protected String sessionKey = null;

	/**
	 * Host plus API path. internalPostRequest builds the request URL by appending ";jsessionid="
	 * and the current session key to this string, with no parsing before new URL(...), so a
	 * malformed value only fails when a request is made.
	 */
	protected String baseUrl = null;

	/**
	 * These command names are protected static and not final, so a subclass or other code in the
	 * package can reassign them, and the new value applies to every instance. The did,
	 * session-info, smart-dial, access-number and web-callback methods below read them at call
	 * time.
	 */
	protected static String didOrderNumberCmd = "CMD_DID_ORDER_NUMBER";

	protected static String didOrderReservedNumberCmd = "CMD_DID_ORDER_RESERVED_NUMBER";
	
	protected static String didReorderNumberCmd = "CMD_DID_REORDER_NUMBER";

	protected static String didExtendNumberCmd = "CMD_DID_EXTEND_NUMBER";

	protected static String didCancelNumberCmd = "CMD_DID_CANCEL_NUMBER";

	protected static String didReserveNumberCmd = "CMD_DID_RESERVE_NUMBER";

	protected static String didGetTarifInfoCmd = "CMD_DID_GET_TARIFINFO";

	protected static String didGetInfoCmd = "CMD_DID_GET_INFO";

	protected static String sessionInfoCmd = "CMD_SESSIONINFO";
	
	protected static String getSmartDialNumberCmd = "CMD_GET_SMARTDIALNUMBER";
	
	protected static String getAccessNumberCountriesCmd = "CMD_GET_ACCESSNUMBER_COUNTRIES"; 

	protected static String getTollfreeAccessNumbersCmd = "CMD_GET_TOLLFREE_ACCESSNUMBERS"; 

	protected static String webCallbackCmd = "CMD_WEB_CALLBACK";
	
	protected static String cancelWebCallbackCmd = "CMD_CANCEL_WEB_CALLBACK";

	
	
	/**
	 * Creates a new {@link C2CallConnection} with empty sessionkey
	 * 
	 * @param baseUrl
	 */
	public C2CallConnection(String baseUrl) {
		// Delegates with an empty key. writeCommand then omits sessionkey, but
		// addCommonHttpParameters still appends the affiliate credentials, because that method
		// only tests the key for null.
		this(baseUrl, "");
	}

	/**
	 * Creates a new {@link C2CallConnection} which will be configured with the
	 * provided base url string (includes host and base path of the api
	 * endpoint) as well as the provided sessionkey
	 * 
	 * @param baseUrl
	 *            -
	 * @param sessionKey
	 */
	public C2CallConnection(String baseUrl, String sessionKey) {
		super();
		this.sessionKey = sessionKey;
		this.baseUrl = baseUrl;
		// HttpURLConnection.setDefaultRequestProperty sets a JVM-wide default for every
		// HttpURLConnection created afterwards, not only this instance's. prepareConnection sets
		// the header again on each request, so a locale change after construction is still picked
		// up there.
		final String acceptLang = getAcceptLanguage();
		if (acceptLang != null)
			HttpURLConnection.setDefaultRequestProperty("Accept-Language", acceptLang);
	}

	/**
	 * Writes the command, the session key (if any) and the common parameters to the request body.
	 */
	protected boolean writeCommand(String command, PrintStream out) {
		// The command name is written without URL encoding, so it must already be form-safe; the
		// CMD_ constants are. With sessionKey "ab c" the body begins
		// "command=CMD_GETUSER&sessionkey=ab+c". Any exception gives false, but
		// internalPostRequest does not read the result, so the request is still sent with whatever
		// part of the body was written.
		boolean result;
		try {
			out.print("command=" + command);
			if (sessionKey != null && !sessionKey.isEmpty()) {
				out.print("&sessionkey=" + URLEncoder.encode(sessionKey, "UTF-8"));
			}
			result = addCommonHttpParameters(command, out);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Returns false when the SDK has no affiliate credentials or when encoding throws.
	 * URLEncoder.encode throws a NullPointerException for a null id, app id or secret, and the
	 * fields printed before that stay in the stream. The three fields are added only when
	 * sessionKey is non-null, so an empty key still sends them.
	 */
	protected boolean addCommonHttpParameters(String command, PrintStream out) {
		boolean result = false;
		try {
			// The credentials are fetched from the SDK singleton on every request rather than
			// cached, so a change to them applies from the next call.
			AffiliateCredentials credentials = C2CallSdk.instance().getAffiliateCredentials();
			if (credentials == null) {
				Ln.w("fc_tmp", "AndroidC2CallConnection.addCommonHttpParameters(..) -  AffiliateCredentials is 'null'");
			} else {
				if (sessionKey != null) {
					out.print("&affiliateid=" + URLEncoder.encode(credentials.getAffiliateId(), "UTF-8"));
					out.print("&appid=" + URLEncoder.encode(credentials.getAppId(), "UTF-8"));
					out.print("&secret=" + URLEncoder.encode(credentials.getSecret(), "UTF-8"));
				}
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Success means the body is exactly "true": the comparison is case-sensitive and whitespace is
	 * not trimmed. A transport failure or a non-200 reply yields a null body, and therefore false.
	 */
	public boolean sendPasswordEmail(String email) {
		boolean success = false;
		LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();
		params.add(new RequestParam("email", email));
		String result = postRequestToStringResult("CMD_SENDFORGOTPASSWORD", params);
		if (result == null)
			Ln.d("fc_connection", "sendPasswordEmail(..) - postRequestToStringResult returned 'null'");
		else
			success = result.equals("true");
		return success;
	}

	/**
	 * Registers without an fb id, so registerUser sends no fb_id field.
	 */
	public String registerNewUser(String xmlObject, boolean autoConfirm) {
		return registerUser(xmlObject, null, autoConfirm);
	}

	public String registerUser(String xmlObject, final String fb_id, boolean autoConfirm) {
		LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();
		params.add(new RequestParam("xmlobject", xmlObject));
		params.add(new RequestParam("clientType", "Android"));
		// clientVersion here is the Android OS release string. The session methods instead send
		// the app version they get from DeviceUtils.getClientVersion.
		params.add(new RequestParam("clientVersion", android.os.Build.VERSION.RELEASE));

		if (fb_id != null) {
			params.add(new RequestParam("fb_id", fb_id));
		}

		// autoConfirm is sent as "1" only when true. When it is false the field is left out
		// entirely rather than sent as 0.
		if (autoConfirm) {
			Ln.d("fc_connection", "registerNewUser - auto-confirm: %s", xmlObject);
			params.add(new RequestParam("autoConfirm", "1"));
		}

		String result = postRequestToStringResult("CMD_USERREGISTRATION", params);

		Ln.d("fc_connection", "Register user: \n");
		// Logged after the post, so the log lists exactly the fields that were sent, the full xml
		// object included.
		for (RequestParam param : params) {
			Ln.d("fc_connection", "%s -> %s", param.getName(), param.getValue());
		}
		Ln.d("fc_connection", "registerNewUser - result: %s", result);

		return result;
	}

	/**
	 * Checks whether a user with the provided e-mail exists already.
	 * 
	 * @return true if such user (= email) already exists.
	 */
	public boolean isExistingUser(String email) {
		LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();
		params.add(new RequestParam("email", email));
		String resultString = postRequestToStringResult("CMD_EXISTINGUSER", params);
		// The body is compared with "true" ignoring case; no answer gives false.
		return Boolean.TRUE.toString().equalsIgnoreCase(resultString);
	}

	/**
	 * value travels as its decimal text, for example 500 becomes "500". The raw body is returned
	 * without parsing, or null on any failure.
	 */
	public String getSaferPayUrl(String currency, int value, String lang) {
		LinkedList params = new LinkedList();
		params.add(new RequestParam("currency", currency));
		params.add(new RequestParam("value", "" + value));
		params.add(new RequestParam("language", lang));
		params.add(new RequestParam("client", "Android"));
		String result = postRequestToStringResult("CMD_GETSAFERPAYURL", params);
		return result;
	}

	/**
	 * The reply body is not examined. The result is true unless the post throws, and
	 * postRequestToStringResult reports failure by returning null, not by throwing.
	 */
	public boolean setCallMeLinkActive(boolean active) {
		LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();
		params.add(new RequestParam("active", Boolean.toString(active)));
		boolean result = false;
		try {
			postRequestToStringResult("CMD_SETCALLMELINKACTIVE", params);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public String updateUserProfile(String userXml) {
		LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();
		params.add(new RequestParam("userxml", userXml));
		return postRequestToStringResult("CMD_UPDATEUSERPROFILE", params);
	}

	/**
	 * A null password returns false with no request made. Otherwise the body is parsed for a
	 * status code, and only a status of exactly 0 counts as success; a missing (null) status or
	 * any other code is failure.
	 */
	public boolean changePassword(String password) {
		boolean success = false;
		if (password != null) {
			LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();
			params.add(new RequestParam("password", password));
			String res = postRequestToStringResult("CMD_CHANGEPASSWORD", params);
			Ln.d("fc_connection", "AndroidC2CallConnection.changePassword() - res: %s", res);
			if (res != null) {
				Integer status = new ApiResponseParser(res).getStatusCode();
				success = status != null && (status == 0);
			}
		}
		return success;
	}

	/**
	 * Sends the same command with the same empty parameters as getUserDetails, so the two return
	 * the same data.
	 */
	public String getUser() {
		return postRequestToStringResult("CMD_GETUSER", new LinkedList<RequestParam>());
	}

	/**
	 * setCallForward and unsetCallForward share CMD_CALLFORWARD; the callforward field selects set
	 * or unset, and unset sends no number.
	 */
	public String setCallForward(String number) {
		LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();
		params.add(new RequestParam("callforward", "set"));
		params.add(new RequestParam("number", number));
		return postRequestToStringResult("CMD_CALLFORWARD", params);
	}

	public String unsetCallForward() {
		LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();
		params.add(new RequestParam("callforward", "unset"));
		return postRequestToStringResult("CMD_CALLFORWARD", params);
	}

	/**
	 * The raw body goes straight to APIResponse.create. If the parsed response is null the method
	 * returns null; otherwise it returns the clientToken info entry, which is itself null when
	 * that key is absent.
	 */
	public String getBrainTreeToken() {
		Ln.d("fc_connection", "AndroidC2CallConnection.getBrainTreeToken()");
		final String res = postRequestToStringResult("CMD_BTCLIENT_TOKEN", new LinkedList<RequestParam>());
		final APIResponse apires = APIResponse.create(res);
		Ln.d("fc_connection", "AndroidC2CallConnection.getBrainTreeToken() - result: %s -> %s", res, apires);
		Ln.d("fc_connection", "AndroidC2CallConnection.getBrainTreeToken() - parsed ApiResponse: %s", apires);

		return apires != null ? apires.getInfo("clientToken") : null;
	}

	/**
	 * The "" + concatenation turns a null currency, nonce or channel into the text "null" before
	 * encoding. Success requires the parsed response to carry status code 0.
	 */
	public boolean addBrainTreeCredit(int value, String currency, String nonce, String channel) {
		Ln.d("fc_connection",
				"AndroidC2CallConnection.addBrainTreeCredit() - value: %d, currency: %s, channel: %s, nonce: %s",
				value, currency, channel, nonce);
		LinkedList params = new LinkedList();
		params.add(new RequestParam("value", "" + value));
		params.add(new RequestParam("currency", "" + currency));
		params.add(new RequestParam("nonce", "" + nonce));
		params.add(new RequestParam("channel", "" + channel));
		String result = postRequestToStringResult("CMD_BTPAYMENT_TRANSACTION", params);
		Ln.d("fc_connection", "AndroidC2CallConnection.getBrainTreeToken() - result (raw): %s", result);
		final APIResponse apires = APIResponse.create(result);
		Ln.d("fc_connection", "AndroidC2CallConnection.getBrainTreeToken() - result (ApiResponse): %s", apires);
		return apires.getStatusCode() == 0;

	}

	/**
	 * Requests a new session for the specified user name and auth key.
	 * 
	 * @param userName
	 *            is the user's e-mail
	 * @param authkey
	 *            is the auth key of the user
	 * @param clientType
	 *            is the client type
	 * @return the parsed server response
	 */
	public APIResponse getSessionKey(String userName, String authkey, String clientType) {
		Ln.d("fc_connection", "Get new session");

		// Drops the stored cookies so the login request goes out without them. storeCookies only
		// fills an empty list, so the Set-Cookie headers of this reply become the new stored list.
		// The current sessionKey is not cleared, so it is still written into the body and the URL.
		resetSession();

		String deviceId = null;
		// A failed device-id lookup is printed and ignored; the deviceid field is then left out of
		// the request.
		try {
			deviceId = DeviceUtils.getDeviceId(C2CallSdk.instance().getContext());
		} catch (Exception e) {
			e.printStackTrace();
		}

		Ln.d("fc_connection", "AndroidC2callConnection.getSessionKey(user, pass) - deviceid: %s", deviceId);

		LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();

		final String clientVersion = DeviceUtils.getClientVersion(C2CallSdk.instance().getContext());

		Ln.d("fc_connection", "AndroidC2callConnection.getSessionKey() - clientVersion: %s", clientVersion);

		params.add(new RequestParam("email", userName));
		params.add(new RequestParam("authkey", authkey));
		params.add(new RequestParam("clientType", clientType));
		params.add(new RequestParam("clientVersion", clientVersion));
		// xversion is fixed at 2 in all four session requests.
		params.add(new RequestParam("xversion", Integer.toString(2)));

		if (!StringUtil.isNullOrEmpty(deviceId)) {
			params.add(new RequestParam("deviceid", deviceId));
			Ln.d("fc_connection", "AndroidC2callConnection.getSessionKey() - added param deviceid: %s", deviceId);
		}

		// The analytics event is logged before the request, so it counts attempts whether or not
		// they succeed.
		Flurry.onEvent(FlurryEventType.GetUserSession);

		String response = postRequestToStringResult("CMD_USERSESSION", params);
		Ln.d("fc_connection", "AndroidC2callConnection.getSessionKey() - response: " + response);

		// Nothing from the reply is written to sessionKey; only the cookies are captured, by the
		// request path. The new key reaches later requests only through setSessionKey.
		APIResponse apiresult = APIResponse.create(response);
		return apiresult;
	}

	/**
	 * Requests a new session for the specified login token.
	 * 
	 * @param token
	 *            is the login token
	 * @param clientType
	 *            is the client type
	 * @return the parsed server response
	 */
	public APIResponse getSessionKeyWithLoginToken(String token, String clientType) {
		Ln.d("fc_connection", "AndroidC2CallConnection.getSessionKeyWithLoginToken() - token: %s, clientType: %s",
				token, clientType);

		// Cookies are cleared before the token login, as in getSessionKey.
		resetSession();

		String deviceId = null;
		try {
			deviceId = DeviceUtils.getDeviceId(C2CallSdk.instance().getContext());
		} catch (Exception e) {
			e.printStackTrace();
		}

		Ln.d("fc_connection", "AndroidC2callConnection.getSessionKeyWithLoginToken() - deviceid: %s", deviceId);

		LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();

		final String clientVersion = DeviceUtils.getClientVersion(C2CallSdk.instance().getContext());

		Ln.d("fc_connection", "AndroidC2callConnection.getSessionKeyWithLoginToken() - clientVersion: %s",
				clientVersion);

		// A login token takes the place of the email and authkey pair. The other fields, and the
		// device-id handling, are the same as in getSessionKey.
		params.add(new RequestParam("loginToken", token));
		params.add(new RequestParam("clientType", clientType));
		params.add(new RequestParam("clientVersion", clientVersion));
		params.add(new RequestParam("xversion", Integer.toString(2)));

		if (!StringUtil.isNullOrEmpty(deviceId)) {
			params.add(new RequestParam("deviceid", deviceId));
			Ln.d("fc_connection", "AndroidC2callConnection.getSessionKeyWithLoginToken() - added param deviceid: %s",
					deviceId);
		}

		Flurry.onEvent(FlurryEventType.GetUserSession);

		String response = postRequestToStringResult("CMD_USERSESSION", params);
		Ln.d("fc_connection", "AndroidC2callConnection.getSessionKeyWithLoginToken() - response: " + response);

		APIResponse apiresult = APIResponse.create(response);
		return apiresult;
	}

	/**
	 * The session key to check is passed explicitly and sent as a sessionkey body field.
	 * writeCommand also adds this instance's key when it is non-empty, so in that case the body
	 * carries the field twice, this instance's key first and then the argument.
	 */
	public APIResponse getSessionInfo(String sessionkey, String clientType) {
		Ln.d("fc_connection", "AndroidC2CallConnection.getSessionInfo() - session: %s, clientType: %s", sessionkey,
				clientType);

		resetSession();

		String deviceId = null;
		try {
			deviceId = DeviceUtils.getDeviceId(C2CallSdk.instance().getContext());
		} catch (Exception e) {
			e.printStackTrace();
		}

		Ln.d("fc_connection", "AndroidC2callConnection.getSessionInfo() - deviceid: %s", deviceId);

		LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();

		final String clientVersion = DeviceUtils.getClientVersion(C2CallSdk.instance().getContext());

		Ln.d("fc_connection", "AndroidC2callConnection.getSessionInfo() - clientVersion: %s", clientVersion);

		params.add(new RequestParam("sessionkey", sessionkey));
		params.add(new RequestParam("clientType", clientType));
		params.add(new RequestParam("clientVersion", clientVersion));
		params.add(new RequestParam("xversion", Integer.toString(2)));

		if (!StringUtil.isNullOrEmpty(deviceId)) {
			params.add(new RequestParam("deviceid", deviceId));
			Ln.d("fc_connection", "AndroidC2callConnection.getSessionInfo() - added param deviceid: %s", deviceId);
		}

		Flurry.onEvent(FlurryEventType.GetUserSession);

		// The command comes from the static sessionInfoCmd field, not a literal, so reassigning
		// that field changes what is sent here.
		String response = postRequestToStringResult(sessionInfoCmd, params);
		Ln.d("fc_connection", "AndroidC2callConnection.getSessionInfo() - response: " + response);

		APIResponse apiresult = APIResponse.create(response);
		return apiresult;
	}

	/**
	 * This is the only method that returns a DOM. The result is null for a non-200 reply, an empty
	 * body or an XML parse error.
	 */
	public Document getCallMeLink() {
		return postRequestToDocumentResult("CMD_GETCALLMELINK", new LinkedList<RequestParam>());
	}

	/**
	 * The registration XML comes from FacebookManager's generated data with this device's id
	 * added, and is posted as CMD_USERREGISTRATION like registerUser but with no fb_id or
	 * autoConfirm. Unlike the session methods, a failed device-id lookup is not caught here, so it
	 * propagates to the caller's catch. Returns the raw body, or null on failure.
	 */
	private String registerNewFacebookUser(FbRegistrationData fbRegData) {
		Ln.d("fc_connection", "------ registerNewFacebookUser()");
		LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();

		SCRegistrationData regData = FacebookManager.instance().generateRegistrationData();

		// Get the device id:
		final String deviceId = DeviceUtils.getDeviceId(C2CallSdk.instance().getContext());
		regData.setDeviceId(deviceId);

		String xml = regData.toXml();
		Ln.d("fc_connection", "------ Facebook registration data: " + xml);

		params.add(new RequestParam("xmlobject", xml));
		params.add(new RequestParam("clientType", "Android"));
		params.add(new RequestParam("clientVersion", android.os.Build.VERSION.RELEASE));

		Ln.d("fc_connection", "*** Register new facebook user.");

		Flurry.onEvent(FlurryEventType.RegisterFacebook);

		String result = postRequestToStringResult("CMD_USERREGISTRATION", params);

		Ln.d("fc_connection", "Register user: \n");
		for (RequestParam param : params) {
			Ln.d("fc_connection", param.getName() + " -> " + param.getValue());
		}
		Ln.d("fc_connection", "registerNewUser - result: " + result);
		return result;
	}

	/**
	 * Returns null when there is no response or no info map. Otherwise it builds the data from the
	 * four fb_ keys, and any key missing from the map becomes a null field.
	 */
	private FbRegistrationData parseFbRegistrationData(APIResponse res) {
		if (res == null || res.getInfos() == null)
			return null;
		Map<String, String> infos = res.getInfos();
		final String firstName = infos.get("fb_firstName");
		final String lastName = infos.get("fb_lastName");
		final String email = infos.get("fb_email");
		final String fb_id = infos.get("fb_id");
		return new FbRegistrationData(firstName, lastName, email, fb_id);
	}

	/**
	 * Creates a new session with the specified facebook token. If the server returns facebook registration data, a
	 * new facebook user is registered.
	 * 
	 * @param fbToken
	 *            is the token which was retrieved from facebook
	 * @return the parsed server response or null on failure
	 */
	public APIResponse getSessionKeyFacebook(String fbToken) {
		// Any exception in the flow ends in the catch at the bottom and yields null. A null reply
		// or one without infos gives a null regData, and the following toString call then ends in
		// that catch.
		APIResponse apiresult = null;
		try {

			resetSession();
			System.out.println("Get new session (facebook connect)!");

			final String clientVersion = DeviceUtils.getClientVersion(C2CallSdk.instance().getContext());

			Ln.d("fc_connection", "AndroidC2callConnection.getSessionKey() - clientVersion : %s", clientVersion);

			String deviceId = null;
			try {
				deviceId = DeviceUtils.getDeviceId(C2CallSdk.instance().getContext());
			} catch (Exception e) {
				e.printStackTrace();
			}

			Ln.d("fc_connection", "AndroidC2callConnection.getSessionKey() - deviceid: %s", deviceId);

			LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();

			// type "fb" plus fbtoken replace the email and authkey of getSessionKey. clientType is
			// fixed at "Android" here rather than passed in by the caller.
			params.add(new RequestParam("type", "fb"));
			params.add(new RequestParam("fbtoken", fbToken));
			params.add(new RequestParam("clientType", "Android"));
			params.add(new RequestParam("xversion", Integer.toString(2)));
			params.add(new RequestParam("clientVersion", clientVersion));

			if (StringUtil.isNullOrEmpty(deviceId) == false) {
				Ln.d("fc_connection", "AndroidC2callConnection.getSessionKey() - added parem deviceid: %s", deviceId);
				params.add(new RequestParam("deviceid", deviceId));
			}

			Flurry.onEvent(FlurryEventType.GetUserSessionFB);

			String resp = postRequestToStringResult("CMD_USERSESSION", params);

			apiresult = APIResponse.create(resp);
			System.out.println("getSessionKey() - " + resp);

			FbRegistrationData regData = parseFbRegistrationData(apiresult);
			System.out.println(regData.toString());

			// A non-empty fb_id in the reply triggers registration of a new user. On a non-null
			// registration reply the registration data is attached to the session response;
			// otherwise the whole result becomes null. A missing or empty fb_id returns the
			// session response unchanged.
			if (!StringUtil.isNullOrEmpty(regData.id)) {
				final String newSession = registerNewFacebookUser(regData);
				if (newSession != null)
					apiresult.setFbRegData(regData);
				else
					apiresult = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			apiresult = null;
		}
		return apiresult;
	}

	/**
	 * Sends a given command with the specified list of parameters to the server and returns a parsed
	 * {@link APIResponse} object.
	 * 
	 * @param command
	 *            - server operation
	 * @param params
	 *            - parameter objects
	 * @return parsed server response as {@link APIResponse}
	 */
	public APIResponse postRequestToApiResponse(String command, LinkedList<RequestParam> params) {
		// The raw body, null on any failure, is passed straight to APIResponse.create. The callers
		// in this class check the parsed result for null.
		final String respString = postRequestToStringResult(command, params);
		Ln.d("fc_connection", "AndroidC2CallConnection.postRequestToApiResponse() - cmd: %s, result: %s", command,
				respString);
		final APIResponse apires = APIResponse.create(respString);
		return apires;
	}

	/**
	 * Sends a given command with the specified list of parameters to the server and returns a parsed
	 * {@link APIResponseInfoAsList} object.
	 * 
	 * @param command
	 *            - server operation
	 * @param params
	 *            - parameter objects
	 * @return parsed server response as {@link APIResponseInfoAsList}
	 */
	public APIResponseInfoAsList postRequestToApiResponseInfoAsList(String command, LinkedList<RequestParam> params) {
		// Same as postRequestToApiResponse, but the parser keeps the info entries as lists, so one
		// key may map to several values.
		final String respString = postRequestToStringResult(command, params);
		Ln.d("fc_connection", "AndroidC2CallConnection.postRequestToApiResponseInfoAsList() - cmd: %s, result: %s",
				command, respString);
		final APIResponseInfoAsList apires = APIResponseInfoAsList.create(respString);
		return apires;
	}

	/**
	 * Post a request to server and return a status code. If no status code could be parsed -1 will be returned.
	 * 
	 * @param command
	 * @param params
	 * @return
	 */
	public int postRequestToStatusCode(String command, LinkedList<RequestParam> params) {

		// A post whose parsed response is null returns -1.
		return postRequestToStatusCodeOr(command, params, -1);
	}

	/**
	 * Post a request to server and return a status code. If no status code could be parsed 'defaultValue' will be
	 * returned.
	 * 
	 * @param command
	 * @param params
	 * @return
	 */
	public int postRequestToStatusCodeOr(String command, LinkedList<RequestParam> params, int defaultValue) {
		// A reply that parses returns its own status code, whatever it is. Only a null parse falls
		// back to defaultValue.
		final APIResponse res = postRequestToApiResponse(command, params);
		return res != null ? res.getStatusCode() : defaultValue;
	}

	/**
	 * Ids are numbered in list order, so [a, b] becomes callid0=a&callid1=b. An empty list sends
	 * only the command and the common fields. The result reflects HTTP 200 only; any status in the
	 * body is ignored.
	 */
	public boolean removeCallHistory(List<String> callIds) {
		LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();
		int i = 0;
		for (String callId : callIds) {
			final String param_callid = "callid" + i;
			params.add(new RequestParam(param_callid, callId));
			i++;
		}
		return postRequestToBooleanResult("CMD_REMOVECALLHISTORY", params);
	}

	/**
	 * Same numbering as removeCallHistory, with msgid as the prefix: [x] becomes msgid0=x.
	 */
	public boolean removeMessageHistory(List<String> msgIds) {
		LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();
		int i = 0;
		for (String msgId : msgIds) {
			final String param_msgid = "msgid" + i;
			params.add(new RequestParam(param_msgid, msgId));
			i++;
		}
		return postRequestToBooleanResult("CMD_REMOVEMSGHISTORY", params);
	}

	/**
	 * The friend id is sent as friendid. Success is an HTTP 200 reply; the body is not read.
	 */
	public boolean removeChatHistory(String friend_id) {
		LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();
		params.add(new RequestParam("friendid", friend_id));
		return postRequestToBooleanResult("CMD_REMOVECHATHISTORY", params);
	}

	/**
	 * src is fixed at "2". Success requires a parsed status of exactly 0. A missing status gives
	 * false, and any exception from the post or the parser is caught and gives false.
	 */
	public boolean commitAddresses(String xmlAddresses) {
		boolean result = false;
		try {
			LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();
			params.add(new RequestParam("src", "2"));
			params.add(new RequestParam("addresses", xmlAddresses));
			String respString = postRequestToStringResult("CMD_COMMITADDRESSES", params);
			final Integer status = new ApiResponseParser(respString).getStatusCode();
			result = status != null && (status == 0);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * The argument is sent under the field name devicename. The raw body is returned, or null on
	 * failure.
	 */
	public String checkAndroidDevice(String deviceId) {
		String result = null;
		try {
			LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();
			params.add(new RequestParam("devicename", deviceId));
			result = postRequestToStringResult("CMD_CHECKANDROIDDEVICE", params);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Returns the raw reply body, or null when the post fails or throws.
	 */
	public String getRelationEvents() {
		String result = null;
		try {
			result = postRequestToStringResult("CMD_GETRELATIONEVENTS", new LinkedList<RequestParam>());
			Ln.d("fc_connection", "****Relations result: %s", result);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * eventset carries the XML unchanged. The result is true only for an HTTP 200 reply.
	 */
	public boolean updateRelationEvents(String eventsXml) {
		boolean result = false;
		try {
			LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();
			params.add(new RequestParam("eventset", eventsXml));
			result = postRequestToBooleanResult("CMD_UPDATERELATIONEVENTS", params);
			Ln.d("fc_connection", "****UpdateRelation events result: %s", result);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * promotion is fixed at "Android". Only a parsed status of 0 counts as redeemed; a missing
	 * status or any other code is false.
	 */
	public boolean redeemVoucher(String voucherCode) {
		LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();
		params.add(new RequestParam("voucher", voucherCode));
		params.add(new RequestParam("promotion", "Android"));
		final String respString = postRequestToStringResult("CMD_REDEEMVOUCHER", params);
		Integer status = new ApiResponseParser(respString).getStatusCode();
		return status != null && (status == 0);
	}

	/**
	 * isSMS chooses between the SMS and number price commands. flags is sent under the field name
	 * vat, and the raw body is returned.
	 */
	public String getPriceInfoXml(String number, String currency, String flags, boolean isSMS) {
		LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();
		params.add(new RequestParam("number", number));
		params.add(new RequestParam("currency", currency));
		params.add(new RequestParam("vat", flags));
		String result = postRequestToStringResult(isSMS ? "CMD_GETPRICEFORSMS" : "CMD_GETPRICEFORNUMBER", params);
		Ln.d("fc_connection", "AndroidC2CallConnetion.getPriceInfoXML() - number: %s, result: %s", number, result);
		return result;

	}

	/**
	 * A null or empty token returns false with no request. The two ints travel as decimal text.
	 * When the affiliate manager has no app id, a fixed literal string is sent in its place.
	 * Success means HTTP 200.
	 */
	public boolean registerAps(int notification_type, int notification_service, String deviceToken) {
		Ln.d("fc_connection", "AndroidC2CallConnetion.registerAps() - type: %d, servivce: %d, token: %s",
				notification_type, notification_service, deviceToken);
		if (StringUtil.isNullOrEmpty(deviceToken))
			return false;
		final LinkedList<RequestParam> params = new LinkedList<RequestParam>();
		String appId = AffiliateManager.instance().getAppId();
		if (appId == null)
			appId = "YOUR_APP_ID";
		params.add(new RequestParam("appId", appId));
		params.add(new RequestParam("notificationType", Integer.toString(notification_type)));
		params.add(new RequestParam("notificationService", Integer.toString(notification_service)));
		params.add(new RequestParam("deviceToken", deviceToken));
		Ln.d("fc_connection", "AndroidC2CallConnetion.registerAps() - appid: %s, type: %d, token: %s", appId, notification_type, deviceToken);
		boolean result = postRequestToBooleanResult("CMD_REGISTER_APS", params);
		Ln.d("fc_connection", "AndroidC2CallConnetion.registerAps() - success: %b", result);
		return result;
	}

	/**
	 * Same token check as registerAps: a null or empty token returns false and no request is made.
	 */
	public boolean unregisterAps(String deviceToken) {
		if (StringUtil.isNullOrEmpty(deviceToken))
			return false;
		final LinkedList<RequestParam> params = new LinkedList<RequestParam>();
		params.add(new RequestParam("deviceToken", deviceToken));
		boolean result = postRequestToBooleanResult("CMD_UNREGISTER_APS", params);
		return result;
	}

	/**
	 * A short URL is always requested. The URL property is returned only when the status is 0. A
	 * null or empty id, a failed post, or a non-zero status all give null.
	 */
	public String getRichMsgUrl(String id) {
		if (StringUtil.isNullOrEmpty(id))
			return null;

		String result = null;

		final LinkedList<RequestParam> params = new LinkedList<RequestParam>();
		params.add(new RequestParam("key", id));
		params.add(new RequestParam("shorten", "true"));
		String respString = postRequestToStringResult("CMD_GETRICHMSGURL", params);

		ApiResponseParser parser = null;
		if (respString != null) {
			parser = new ApiResponseParser(respString);
			result = parser.getStatusCode() == 0 ? parser.getProperty("URL") : null;
		}

		return result;
	}

	/**
	 * Returns -1 when the post fails. A reply whose tstamp property is missing or not numeric
	 * makes Long.parseLong throw NumberFormatException, which reaches the caller.
	 */
	public long getServerTime() {
		final String res = postRequestToStringResult("CMD_GETTSTAMP", new LinkedList<RequestParam>());
		if (res == null)
			return -1;
		final long time = Long.parseLong(new ApiResponseParser(res).getProperty("tstamp"));
		Ln.d("fc_connection", "- - -  --- - - - ServerTime: %d - %s", time, res);
		return time;
	}

	/**
	 * Returns null for empty input, for a non-zero status, when get_filtered_adlist is false, or
	 * on any exception, including invalid base64. Returns "" when the list was requested but the
	 * AdList property is empty. Otherwise the property is decoded with Base64.DEFAULT and read as
	 * UTF-8 text.
	 */
	public String setOfferXml(String offerXml, boolean get_filtered_adlist) {
		String adlist = null;
		if (StringUtil.isNullOrEmpty(offerXml))
			return adlist;
		LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();
		params.add(new RequestParam("offerxml", offerXml));
		params.add(new RequestParam("encryption", "none"));
		params.add(new RequestParam("get_filtered_adlist", Boolean.toString(get_filtered_adlist)));
		String res = postRequestToStringResult("CMD_SETOFFERXML", params);

		try {
			ApiResponseParser parser = new ApiResponseParser(res);
			if (parser.getStatusCode() == 0 && get_filtered_adlist) {
				// the ad list is delivered base64 encoded
				String base64_adlist = parser.getProperty("AdList");
				if (StringUtil.isNullOrEmpty(base64_adlist))
					adlist = "";
				else {
					byte[] raw_adlist = Base64.decode(base64_adlist, Base64.DEFAULT);
					adlist = new String(raw_adlist, "UTF-8");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return adlist;
	}

	public String getUserInfo(String userId, String email) {
		Ln.d("fc_connection", "getUserInfo() - user: %s / %s", userId, email);
		String resp = null;
		// A request is made only when at least one of them is given; a null one is sent as the
		// text "null".
		if (userId != null || email != null) {
			LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();
			params.add(new RequestParam("userid", userId));
			params.add(new RequestParam("email", email));
			resp = postRequestToStringResult("CMD_GETUSERINFO", params);
			Ln.d("fc_connection", "getUserInfo() - res: %s", resp);
		}
		return resp;
	}

	/**
	 * Returns the GroupId property only when the status is 0. Otherwise it returns null.
	 */
	public String createGroup(String groupXml) {
		String groupId = null;
		LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();
		params.add(new RequestParam("groupxml", groupXml));
		final String res = postRequestToStringResult("CMD_CREATEGROUP", params);
		ApiResponseParser parser = new ApiResponseParser(res);

		Ln.d("fc_tmp", "AndroidC2callConnection.createGroup() - res: \n %s", res);

		if (parser != null && parser.getStatusCode() == 0)
			groupId = parser.getProperty("GroupId");
		return groupId;
	}

	/**
	 * Success is an HTTP 200 reply; the body is not parsed.
	 */
	public boolean updateGroup(String xml) {
		Ln.d("fc_connection", "AnrdoidC2CallConnection.updateGroup() - %s", xml);
		LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();
		params.add(new RequestParam("groupxml", xml));
		return postRequestToBooleanResult("CMD_UPDATEGROUP", params);
	}

	/**
	 * Unlike updateGroup, the body is parsed here. true needs status 0, and a null parse gives
	 * false.
	 */
	public boolean deleteGroup(String groupId) {
		Ln.d("fc_connection", "AnrdoidC2CallConnection.deleteGroup() - groupId: %s", groupId);
		LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();
		params.add(new RequestParam("groupid", groupId));
		String respString = postRequestToStringResult("CMD_DELETEGROUP", params);
		Ln.d("fc_connection", "AnrdoidC2CallConnection.deleteGroup() - response: %s", respString);
		APIResponse resp = APIResponse.create(respString);
		return resp != null ? resp.getStatusCode() == 0 : false;
	}

	public String getGroup(String groupId) {
		LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();
		params.add(new RequestParam("groupid", groupId));
		return postRequestToStringResult("CMD_GETGROUP", params);
	}

	public String getC2dmId() {
		return postRequestToStringResult("CMD_GETC2DM_ID", new LinkedList<RequestParam>());
	}

	/**
	 * Returns the raw body, or null on failure.
	 */
	public String getAffiliateInfo() {
		Ln.d("fc_connection", "AnrdoidC2CallConnection.getAffiliateInfo()");
		String res = postRequestToStringResult("CMD_AFFILIATE_INFO", new LinkedList<RequestParam>());
		Ln.d("fc_connection", "AnrdoidC2CallConnection.getAffiliateInfo() - responce: %s", res);
		return res;
	}

	/**
	 * receipt is added only when non-empty. value, currency, token and tid are always sent, with a
	 * null becoming "null". Unlike addCreditGooglePlay, success here is only HTTP 200.
	 */
	public boolean addCredit(int value, String currency, String token, String tid, String receipt) {
		LinkedList params = new LinkedList();
		params.add(new RequestParam("value", "" + value));
		params.add(new RequestParam("currency", "" + currency));
		params.add(new RequestParam("token", "" + token));
		params.add(new RequestParam("tid", "" + tid));
		if (!StringUtil.isNullOrEmpty(receipt)) {
			params.add(new RequestParam("receipt", "" + receipt));
		}

		Ln.d("fc_connection", "AnrdoidC2CallConnection.addCredit() - "
				+ "\n\tvalue:%d \n\tcurrency: %s \n\ttoken: %s\n\t tid: %s \n\treceipt: %s", value, currency, token, tid,
				receipt);

		return postRequestToBooleanResult("CMD_ADD_CREDIT", params);
	}

	/**
	 * Uses the same command as addCredit, but with billingtype googleplay and the purchase
	 * details. sku, receipt, orderId, serviceEmailId and prvkey are not prefixed with "", and
	 * internalPostRequest's own "" + value turns a null among them into "null". Returns the
	 * converted credit, or null when the reply does not parse.
	 */
	public SCCredit addCreditGooglePlay(int value, String currency, String token, String sku, String serviceEmailId,
			String orderId, String receipt, String prvkey) {
		LinkedList params = new LinkedList();
		params.add(new RequestParam("value", "" + value));
		params.add(new RequestParam("currency", "" + currency));
		params.add(new RequestParam("token", "" + token));
		params.add(new RequestParam("sku", sku));
		params.add(new RequestParam("receipt", receipt));
		params.add(new RequestParam("orderid", orderId));
		params.add(new RequestParam("serviceemail", serviceEmailId));
		params.add(new RequestParam("billingtype", "googleplay"));
		params.add(new RequestParam("prvkey", prvkey));


		// As in the session methods, a failed device-id lookup only leaves the deviceid field out.
		String deviceId = null;
		try {
			deviceId = DeviceUtils.getDeviceId(C2CallSdk.instance().getContext());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (StringUtil.isNullOrEmpty(deviceId) == false) {
			params.add(new RequestParam("deviceid", deviceId));
			Ln.d("fc_connection", "AndroidC2callConnection.addCreditGooglePlay() - added param deviceid: %s", deviceId);
		}

		Ln.d("fc_connection", "AnrdoidC2CallConnection.addCreditGooglePlay() - "
						+ "\n\tvalue:%d \n\tcurrency: %s\n\tsku: %s\n\tserviceEmail: %s\n\ttoken: %s\n\t tid: %s \n\treceipt: %s",
				value, currency, sku, serviceEmailId, token, orderId, receipt);

		String res = postRequestToStringResult("CMD_ADD_CREDIT", params);
		Ln.d("fc_connection", "AnrdoidC2CallConnection.addCreditGooglePlay() - result: %s", res);

		CreditResponse cres = CreditResponse.create(res);
		Ln.d("fc_connection", "AnrdoidC2CallConnection.addCreditGooglePlay() - result (converted): %s", cres);

		return cres != null ? cres.toSCCredit() : null;

	}

	/**
	 * Returns the parsed status code, or -1 when the reply does not parse.
	 */
	public int joinGroup(String groupId) {
		Ln.d("fc_connection", "AnrdoidC2CallConnection.joinGroup() - gorupid: %s", groupId);

		LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();
		params.add(new RequestParam("groupid", groupId));
		String respString = postRequestToStringResult("CMD_JOINGROUP", params);

		Ln.d("fc_connection", "AnrdoidC2CallConnection.joinGroup() - respString: %s", respString);

		APIResponse resp = APIResponse.create(respString);
		return resp == null ? -1 : resp.getStatusCode();
	}

	/**
	 * Reuses CMD_REMOVEMSGHISTORY with a single msgid0 plus remoteUser, a field that
	 * removeMessageHistory does not send. Returns the parsed status, or -1.
	 */
	public int recallMessage(String id, String user_id) {
		Ln.d("fc_connection", "AnrdoidC2CallConnection.recallMessage() - remoteUser: %s", user_id);

		LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();
		params.add(new RequestParam("msgid0", id));
		params.add(new RequestParam("remoteUser", user_id));
		String respString = postRequestToStringResult("CMD_REMOVEMSGHISTORY", params);

		Ln.d("fc_connection", "AnrdoidC2CallConnection.recallMessage() - respString: %s", respString);

		APIResponse resp = APIResponse.create(respString);
		return resp == null ? -1 : resp.getStatusCode();
	}

	public String createGroupLink(String groupId) {
		LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();
		params.add(new RequestParam("groupid", groupId));
		return postRequestToStringResult("CMD_CREATEGROUPLINK", params);
	}

	/**
	 * useDeletedAPI is sent only when deleted is true; otherwise no field is added.
	 */
	public String getMsgHistoryXml(boolean deleted) {
		Ln.d("fc_connection", "AnrdoidC2CallConnection.getMSGHistoryXML() - useDeletedAPI: %b",
				deleted);

		LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();
		if(deleted)
			params.add(new RequestParam("useDeletedAPI", "true"));

		return postRequestToStringResult("CMD_GETMSGHISTORY", params);
	}

	/**
	 * An empty message defaults to "PIN: %PIN". A message without %PIN gets it appended with no
	 * separator, so "Your code" becomes "Your code%PIN".
	 */
	public int numberVerify(String number, String pinMessage, boolean forcePinCall) {
		if (StringUtil.isNullOrEmpty(pinMessage))
			pinMessage = "PIN: %PIN";
		if (pinMessage.indexOf("%PIN") < 0) {
			pinMessage = pinMessage + "%PIN";
		}

		LinkedList params = new LinkedList();
		params.add(new RequestParam("phoneNumber", "" + number));
		params.add(new RequestParam("pinMessage", "" + pinMessage));
		params.add(new RequestParam("forcePinCall", "" + forcePinCall));
		// lang is the default locale's language code, such as "de", so the verification text
		// follows the device language.
		params.add(new RequestParam("lang", "" + Locale.getDefault().getLanguage()));

		Ln.d("fc_connection",
				"AnrdoidC2CallConnection.numberVerify() - number: %s, message: %s, forcePinCall: %b",
				number,
				pinMessage,
				forcePinCall);

		String resp = postRequestToStringResult("CMD_NUMBER_VERIFY", params);

		Ln.d("fc_connection",
				"AnrdoidC2CallConnection.numberVerify() - response: %s",
				resp);

		APIResponse apires = APIResponse.create(resp);
		return apires == null ? -1 : apires.getStatusCode();
	}

	/**
	 * months is sent under didnum and reservedDid under areacode. receipt is added only when
	 * transactionId is non-null. Returns the parsed status, or -1.
	 */
	public int orderDid(int months, String country, String reservedDid, String type, String transactionId) {
		LinkedList params = new LinkedList();

		params.add(new RequestParam("didnum", months + ""));
		params.add(new RequestParam("country", country));
		params.add(new RequestParam("areacode", reservedDid));
		params.add(new RequestParam("pricemodel", type));

		if (transactionId != null) {
			params.add(new RequestParam("receipt", transactionId));
		}
		return postRequestToStatusCode(didOrderNumberCmd, params);
	}

	/**
	 * A billing receipt adds seven fields, including billingtype googleplay, in the same form as
	 * addCreditGooglePlay. Without one, only the four base fields are sent.
	 */
	public int orderReservedDid(int months, String country, String did, String type, SCBillingReceipt billing) {
		LinkedList params = new LinkedList();

		params.add(new RequestParam("didnum", months + ""));
		params.add(new RequestParam("country", country));
		params.add(new RequestParam("reserveddid", did));
		params.add(new RequestParam("pricemodel", type));

		if (billing != null) {
			params.add(new RequestParam("receipt", billing.receipt));
			params.add(new RequestParam("token", billing.token));
			params.add(new RequestParam("sku", billing.sku));
			params.add(new RequestParam("orderid", billing.orderid));
			params.add(new RequestParam("serviceemail", billing.serviceEmail));
			params.add(new RequestParam("prvkey", billing.prvkey));
			params.add(new RequestParam("billingtype", "googleplay"));
		}

		return postRequestToStatusCode(didOrderReservedNumberCmd, params);
	}

	/**
	 * months goes out as didnum and the did argument under the field name country. The billing
	 * fields are the same as in orderReservedDid.
	 */
	public int extendDid(int months, String did, String type, SCBillingReceipt billing) {
		LinkedList params = new LinkedList();

		params.add(new RequestParam("didnum", months + ""));
		params.add(new RequestParam("country", did));
		params.add(new RequestParam("pricemodel", type));

		if (billing != null) {
			params.add(new RequestParam("receipt", billing.receipt));
			params.add(new RequestParam("token", billing.token));
			params.add(new RequestParam("sku", billing.sku));
			params.add(new RequestParam("orderid", billing.orderid));
			params.add(new RequestParam("serviceemail", billing.serviceEmail));
			params.add(new RequestParam("prvkey", billing.prvkey));
			params.add(new RequestParam("billingtype", "googleplay"));
		}

		return postRequestToStatusCode(didExtendNumberCmd, params);
	}

	/**
	 * The argument travels as decimal text under didnum. Returns the parsed status, or -1.
	 */
	public int cancelDid(int didnum) {
		LinkedList params = new LinkedList();
		params.add(new RequestParam("didnum", didnum + ""));
		return postRequestToStatusCode(didCancelNumberCmd, params);
	}

	/**
	 * Same request shape as cancelDid, posted under the reorder command.
	 */
	public int reorderDid(int didnum) {
		LinkedList params = new LinkedList();
		params.add(new RequestParam("didnum", didnum + ""));
		return postRequestToStatusCode(didReorderNumberCmd, params);
	}

	/**
	 * Returns the Number info entry of the parsed reply, or null when nothing parses.
	 */
	public String reserveNumber(String countryCode, String areaCode) {
		Ln.d("fc_tmp", "AndroidC2CallConnection.didReserveNumber() - countryCode: %s, areaCode: %s", countryCode,
				areaCode);
		LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();
		params.add(new RequestParam("countryCode", countryCode));
		params.add(new RequestParam("areaCode", areaCode));
		final APIResponse response = postRequestToApiResponse(didReserveNumberCmd, params);
		return response == null ? null : response.getInfo("Number");
	}

	/**
	 * The request carries no parameters of its own. The raw body is returned and logged.
	 */
	public String getDidTarifInfo() {
		LinkedList params = new LinkedList();
		String response = postRequestToStringResult(didGetTarifInfoCmd, params);
		Ln.d("fc_connection", "AndroidC2CallConnection.didTarifInfo() - result: %s", response);
		return response;
	}

	/**
	 * didnum is sent as decimal text, and the raw body is returned.
	 */
	public String getDidInfo(int didnum) {
		LinkedList params = new LinkedList();
		params.add(new RequestParam("didnum", didnum + ""));
		String response = postRequestToStringResult(didGetInfoCmd, params);
		Ln.d("fc_connection", "AndroidC2CallConnection.didInfo() - result: %s", response);
		return response;
	}

	/*----------------------------------------------------------------------------------------------
	 *	Utilities
	 *----------------------------------------------------------------------------------------------
	 */

	public void setSessionKey(String sessionKey) {
		// Takes effect on the next request: the body field, the affiliate check and the jsessionid
		// suffix all read this field when the request is built.
		this.sessionKey = sessionKey;
	}

	/**
	 * There is no null check. internalPostRequest prefixes both name and value with "", so a null
	 * becomes "null", and only the value is URL-encoded, so names must already be form-safe.
	 */
	public static class RequestParam {
		protected String name;
		protected String value;

		public RequestParam(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * Sends the provided contact xml fragment to the server.
	 * 
	 * @param xmlObject
	 *            contact in xml format
	 * @return true if the request was successful
	 */
	public boolean writeContact(String xmlObject) {
		// Success is an HTTP 200 reply; the body is not read.
		LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();
		params.add(new RequestParam("contact", xmlObject));
		return postRequestToBooleanResult("CMD_WRITECONTACT", params);
	}

	/**
	 * Sends an invitation described by the given xml object.
	 * 
	 * @param xmlObject
	 */
	public String invite(String xmlObject) {
		// Returns the raw reply body, or null on failure.
		LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();
		params.add(new RequestParam("xmlobject", xmlObject));
		return postRequestToStringResult("CMD_INVITE", params);
	}

	/**
	 * Remove the contact which is specified by the contact parameter. Please see the xml format as described in
	 * writeContact
	 * 
	 * @param contact
	 *            contact xml
	 * @return true if the request was successful.
	 */
	public boolean removeContact(String contact) {
		// Success is only HTTP 200, as in writeContact.
		LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();
		params.add(new RequestParam("contact", contact));
		return postRequestToBooleanResult("CMD_REMOVECONTACT", params);
	}

	public boolean removeFriend(String friendid) {
		LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();
		params.add(new RequestParam("friendid", friendid));
		return postRequestToBooleanResult("CMD_REMOVEFRIEND", params);

	}

	/**
	 * ipaddr is optional and left out when null. Success means HTTP 200.
	 */
	public boolean renewSession(String ipaddr) {
		LinkedList<RequestParam> params = new LinkedList<C2CallConnection.RequestParam>();
		if (ipaddr != null)
			params.add(new RequestParam("ipaddr", ipaddr));
		return postRequestToBooleanResult("CMD_RENEWSESSION", params);
	}

	/**
	 * The backend returns the user details.
	 * 
	 * @return UserDetails XML
	 */
	public String getUserDetails() {
		// Identical request to getUser.
		return postRequestToStringResult("CMD_GETUSER", new LinkedList<RequestParam>());
	}

	/**
	 * Returns the call history
	 * 
	 * @return XML with the call history
	 */
	public String getC2History() {
		return postRequestToStringResult("CMD_GETC2HISTORY", new LinkedList<RequestParam>());
	}

	/**
	 * Returns the user's credits as xml string.
	 */
	public String getCredits() {
		return postRequestToStringResult("CMD_GETCREDITS", new LinkedList<RequestParam>());

	}

	/**
	 * All friends as result object in xmlstring
	 */
	public String getFriends() {
		return postRequestToStringResult("CMD_GETFRIENDS", new LinkedList<RequestParam>());
	}

	/**
	 * All contacts as result object in xmlstring
	 */
		public String getContacts() {
		return postRequestToStringResult("CMD_GETCONTACTS", new LinkedList<RequestParam>());
		}

	/**
	 * All not-confirmed friends (and buddies/contacts) as result object in xmlstring
	 */
	public String getFriendsNotConfirmed() {
		return postRequestToStringResult("CMD_GETFRIENDSNOTCONFIRMED", new LinkedList<RequestParam>());
	}

	/**
	 * Confirms not-confirmed friends based on their userids.
	 * 
	 * @param friendids
	 * @return the server response or null on failure
	 */
	public String confirmFriends(String[] friendids) {
		// Ids go out as userid0, userid1, and so on, through the id path of internalPostRequest. A
		// null entry makes URLEncoder throw, which fails the whole request and returns null.
		return postRequestToStringResultWithIds("CMD_CONFIRMFRIENDS", friendids);
	}

	/**
	 * Removes the friends with the given userids.
	 * 
	 * @param friendids
	 * @return the server response or null on failure
	 */
	public String removeFriends(String[] friendids) {
		return postRequestToStringResultWithIds("CMD_REMOVEFRIENDS", friendids);
	}

	/**
	 * 
	 * Get Smart-Dial DID to dial local PSTN destination from DID endpoint (for DID calls)
	 * 
	 * @param countryCode
	 *            destination countrycode
	 * @param cid
	 *            caller caller-id
	 * @param did
	 *            calling did
	 * 
	 * 
	 * @return the DID from the response or null
	 */
	public String getSmartDialNumber(String countryCode, String cid, String did) {
		// cid is sent under the field name number and did under description.
		final LinkedList<RequestParam> params = new LinkedList<RequestParam>();
		params.add(new RequestParam("country", countryCode));
		params.add(new RequestParam("number", cid));
		params.add(new RequestParam("description", did));

		APIResponse res = postRequestToApiResponse(getSmartDialNumberCmd, params);
		return res != null ? res.getInfo("DID") : null;
	}

	/**
	 * Request a web-based click-to-call to dialback to two phone-numbers.
	 * 
	 * @param number1
	 * 		First number (= A-number) to dialback to
	 * @param number2
	 * 		Second number (= B-number) to dialback to
	 * @return
	 * 		CallbackId to cancel the callback or null if no callback was initiated.
	 */
	public String requestWebCallback(final String number1, final String number2) {
		final LinkedList<RequestParam> params = new LinkedList<RequestParam>();
		params.add(new RequestParam("number1", number1));
		params.add(new RequestParam("number2", number2));

		// Returns the CallbackId info entry, or null when the reply does not parse or has no such
		// entry.
		final APIResponse response = postRequestToApiResponse(webCallbackCmd, params);

		Ln.d("fc_tmp", "AndroidC2CallConnection.requestWebCallbackForNumber() - response: %s", response);

		return response == null ? null : response.getInfo("CallbackId");
	}

	/**
	 * Cancels a web-call back.
	 * 
	 * @param callbackId
	 *            - The callback-Id returend by {@link #requestWebCallback(String, String)}
	 * @return true if cancellation was successful
	 */
	public boolean cancelWebCallback(final String callbackId) {
		
		Ln.d("fc_tmp", "AndroidC2CallConnection.cancelWebCallback() - callbackId: %s", callbackId);
		
		final LinkedList<RequestParam> params = new LinkedList<RequestParam>();
		// The id is sent under the capitalized field name CallbackId. Success needs a parsed
		// status of 0.
		params.add(new RequestParam("CallbackId", callbackId));

		final APIResponse response = postRequestToApiResponse(cancelWebCallbackCmd, params);

		Ln.d("fc_tmp", "AndroidC2CallConnection.cancelWebCallback() - response: %s", response);

		return response == null ? false : response.getStatusCode() == 0;
	}

	/**
	 * Requests the list of countries for which access numbers are available.
	 * 
	 * @return
	 *         <p>
	 *         A list of strings, one for each country for which access numbers are available, or null.
	 */

	public List<String> getCountriesForAccessNumbers() {
		final LinkedList<RequestParam> params = new LinkedList<RequestParam>();
		// Each Country entry in the list-form reply becomes one string. The result is null when
		// nothing parses.
		final APIResponseInfoAsList resp = postRequestToApiResponseInfoAsList(getAccessNumberCountriesCmd, params);

		if (resp == null)
			return null;

		Ln.d("fc_tmp", "AndroidC2CallConnection.getCountriesForAccessNumbers() - response: %s", resp);

		return resp.getInfos("Country");
	}

	/**
	 * Returns the toll-free access numbers as delivered by the server.
	 * 
	 * @return
	 */
	public Map<String, String> getTollfreeAccessNumbers() {
		final LinkedList<RequestParam> params = new LinkedList<RequestParam>();
		// Returns the whole info map of the parsed reply, or null.
		final APIResponse resp = postRequestToApiResponse(getTollfreeAccessNumbersCmd, params);
		return resp == null ? null : resp.getInfos();
	}

	/**
	 * Builds the Accept-Language value from the default locale's language, followed optionally by a '-' and the
	 * locale's country. Returns null if the locale has no language.
	 * 
	 * @return String representation of a language code.
	 */
	protected String getAcceptLanguage() {
		String lang = Locale.getDefault().getLanguage();
		// The country follows the dash: en_US gives "en-US", a locale without a country just "en".
		String country = Locale.getDefault().getCountry();
		if (lang.length() == 0)
			return null;
		StringBuilder sb = new StringBuilder(lang.length() + country.length() + 1);
		sb.append(lang);
		if (country.length() > 0) {
			sb.append("-").append(country);
		}
		return sb.toString();
	}

	protected boolean prepareConnection(HttpURLConnection connection, ByteArrayOutputStream baos)
			throws ProtocolException {
		// Content-Length is taken from the finished body, so this must run after the body is fully
		// written and before connect(). It sets POST again, then the headers, and adds cookies
		// last. It always returns true.
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Length", "" + baos.size());
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		String lang = getAcceptLanguage();
		if (lang != null) {
			connection.setRequestProperty("Accept-Language", lang);
		}
		Ln.d("fc_mediator", "Http property Accept-Language: %s", lang);
		addCookies(connection);
		return true;
	}

	/**
	 * Posts the ids only. No named parameters are passed.
	 */
	private HttpURLConnection openUserIdConnection(String command, String[] ids) {
		return internalPostRequest(command, null, ids);
	}

	/**
	 * Posts named parameters only; no user ids are passed.
	 */
	private HttpURLConnection openPostConnection(String command, LinkedList<RequestParam> params) {
		return internalPostRequest(command, params, null);
	}

	/**
	 * The whole body is built in memory first so its length is known, and only then is the
	 * connection opened, configured and written. The connection is returned even for 403 and other
	 * non-200 replies, so callers check the code themselves. null is returned only when an
	 * exception is thrown. Cookies are stored only from 200 replies.
	 */
	protected HttpURLConnection internalPostRequest(String command, LinkedList<RequestParam> params, String[] userIds) {
		HttpURLConnection connection = null;
		// The key read here is written back in finally, so after the call sessionKey equals its
		// value at entry.
		final String sk = sessionKey;

		Ln.d("fc_tmp", "internalPostRequest(): " + command);
		
		String urlstr = baseUrl + ";jsessionid=" + this.sessionKey;
		Ln.d("fc_tmp", "Url: " + urlstr);
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PrintStream asOut = new PrintStream(baos);
			try {
				// writeCommand runs first so that command is the first field, followed by the
				// session key and the affiliate credentials.
				writeCommand(command, asOut);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Fields follow in list order. Each name is written raw and each value URL-encoded as
			// UTF-8, so ("email", "a b@x") becomes &email=a+b%40x.
			if (params != null)
				for (int i = 0; i < params.size(); i++) {
					String name = "" + params.get(i).getName();
					asOut.print("&" + name + "=" + URLEncoder.encode("" + params.get(i).getValue(), "UTF-8"));
				}
			if (userIds != null) {
				for (int i = 0; i < userIds.length; i++) {
					final String name = "userid" + i;
					asOut.print("&" + name + "=" + URLEncoder.encode(userIds[i], "UTF-8"));
				}
			}
			asOut.flush();
			asOut.close();
			try {
				// the body holds the session key and the affiliate secret, so only the command is logged
				Ln.d("fc_tmp", "C2CallConnection.postRequestToStringResult() - POST: %s", command);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			URL url = new URL(urlstr);
			connection = (HttpURLConnection) url.openConnection();
			Ln.d("fc_tmp", "C2CallConnection.postRequestToStringResult() - http connection: %s", connection);
			// Timeouts are read through the getters, so a subclass overriding them changes every
			// request.
			connection.setReadTimeout(getReadTimeout());
			connection.setConnectTimeout(getConnectTimeout());

			connection.setRequestMethod("POST");

			prepareConnection(connection, baos);
			connection.setDoOutput(true);

			// Asking for the response code below completes the exchange after the body is written,
			// and waits for the reply up to the read timeout.
			connection.connect();
			connection.getOutputStream().write(baos.toByteArray());

			// A 403 is posted on the default event bus as SCRequestForbiddenEvent, with the code
			// and message, before the connection is returned.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_FORBIDDEN) {
				Ln.w("fc_tmp",
						"* * * Warning: AndroidC2CallConnection.internalPostRequest() - requset forbidden: %s, msg: %s",
						command, connection.getResponseMessage());

				EventBus.getDefault().post(
						new SCRequestForbiddenEvent(connection.getResponseCode(), connection.getResponseMessage()));

				return connection;
			} else if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Ln.d("fc_tmp", "Error Response : " + command + " / " + connection.getResponseCode() + " / "
						+ connection.getResponseMessage());
				return connection;
			}

			// Reached only for HTTP 200, so cookies are never taken from error replies.
			storeCookies(connection);

		} catch (Exception ex) {
			// Any failure, from building the URL to writing the body, makes the method return
			// null.
			ex.printStackTrace();
			connection = null;
		} finally {
			sessionKey = sk;
		}

		return connection;
	}

	/**
	 * true means HTTP 200; the body is never read. finally disconnects on every path, the early
	 * return included.
	 */
	protected boolean postRequestToBooleanResult(String command, LinkedList<RequestParam> params) {
		boolean result = false;
		HttpURLConnection connection = openPostConnection(command, params);

		if (connection == null) {
			Ln.w("fc_tmp", "* * * Warning: AndroidC2CallConnection.postRequestToBooleanResult() - HttpConnection is null!");
		} else
			try {

				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return false;
				}

				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			} finally {
				connection.disconnect();
				connection = null;
			}

		return result;

	}

	/**
	 * The Content-Encoding header value is passed to readStream as the charset name, with UTF-8
	 * when it is absent. A name the JVM does not know makes readStream return null.
	 */
	protected String postRequestToStringResult(String command, LinkedList<RequestParam> params) {

		String resultStr = null;
		HttpURLConnection connection = openPostConnection(command, params);

		if (connection == null) {
			Ln.w("fc_tmp", "* * * Warning: AndroidC2CallConnection.postRequestToStringResult() - HttpConnection is null!");

		} else
			try {

				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}

				resultStr = readStream(connection.getInputStream(), connection.getContentEncoding());
			} catch (Exception e) {
				e.printStackTrace();
				resultStr = null;
			} finally {
				connection.disconnect();
				connection = null;
			}

		return resultStr;
	}

	/**
	 * Identical to postRequestToStringResult except that the request body carries numbered user
	 * ids instead of named parameters.
	 */
	protected String postRequestToStringResultWithIds(String command, String[] userIds) {

		String resultStr = null;
		HttpURLConnection connection = openUserIdConnection(command, userIds);

		if (connection == null) {
			Ln.w("fc_tmp", "* * * Warning: AndroidC2CallConnection.postRequestToStringResult() - HttpConnection is null!");

		} else
			try {

				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}

				resultStr = readStream(connection.getInputStream(), connection.getContentEncoding());
			} catch (Exception e) {
				e.printStackTrace();
				resultStr = null;
			} finally {
				connection.disconnect();
				connection = null;
			}

		return resultStr;
	}

	/**
	 * The reply stream is parsed straight into a DOM without being read into a string first.
	 * finally disconnects on every path.
	 */
	protected synchronized Document postRequestToDocumentResult(String command, LinkedList<RequestParam> params) {

		Document resultDoc = null;
		HttpURLConnection connection = openPostConnection(command, params);

		if (connection == null) {
			Ln.w("fc_tmp", "* * * Warning: AndroidC2CallConnection.postRequestToDocumentResult() - HttpConnection is null!");

		} else
			try {

				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}

				resultDoc = parseDocument(connection.getInputStream());
			} catch (Exception e) {
				e.printStackTrace();
				resultDoc = null;
			} finally {
				connection.disconnect();
				connection = null;
			}

		return resultDoc;

	}

	/**
	 * The Set-Cookie values of the first 200 reply that set any. null means nothing is stored yet.
	 * getCookies returns this reference itself, not a copy made here.
	 */
	private List<String> cookies = null;

	public List<String> getCookies() {
		return cookies;
	}

	protected void addCookies(HttpURLConnection connection) {

		// Each stored value is added as its own Cookie request header, in stored order.
		if (cookies != null)
			for (String cookie : cookies) {
				connection.addRequestProperty("Cookie", cookie);
			}
	}

	protected void storeCookies(HttpURLConnection connection) {
		try {
			// The list is filled only while it is null, so once set it stays until resetSession,
			// and later Set-Cookie headers are ignored.
			if (connection != null && connection.getHeaderFields() != null) {
				// retrieve the cookies
				if (cookies == null)
					cookies = connection.getHeaderFields().get("Set-Cookie");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void resetSession() {
		Ln.d("fc_tmp", "-> C2CallConnection.reset()");

		// Clears only the cookies; sessionKey is left as it is.
		cookies = null;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	/**
	 * Static, so every instance shares these values: 30000 ms to connect and 60000 ms to read.
	 */
	static protected int connectTimeout = 30000; // in ms
	static protected int readTimeout = 60000; // in ms

	public int getConnectTimeout() {
		return connectTimeout;
	}

	protected String readStream(InputStream is, String encoding) {

		// UTF-8 is used when no encoding name is given.
		if (encoding == null)
			encoding = "UTF-8";

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {

			// Copies the stream one byte at a time until end of stream, then decodes the whole
			// buffer at once. Any read or decode exception returns null.
			for (int ch = is.read(); ch != -1; ch = is.read()) {
				baos.write(ch);

			}
			return baos.toString(encoding);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	protected Document parseDocument(InputStream is) {
		Document doc_result = null;
		try {

			// Null is returned for an empty body; parse errors are printed, not thrown. The first
			// byte is read, not available() asked, as a body may not have arrived yet.
			PushbackInputStream in = new PushbackInputStream(is);
			int first = in.read();
			if (first == -1) {
				Ln.d("fc_tmp", "no data from InputStream");
			} else {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// do not resolve external entities from server responses
				try {
					dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
					dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception e) {
					// feature not supported by this parser
				}
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();

				// The byte read to test for an empty body is pushed back, so the parser sees the
				// document from its first byte.
				in.unread(first);
				doc_result = db.parse(in);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return doc_result;
	}

}
