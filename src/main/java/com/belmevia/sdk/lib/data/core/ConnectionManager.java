/*
 * A process-wide hub created by create() and wired once by init(). init builds the event
 * providers, registers them with one C2CallEventDispatcher, and gives that dispatcher to the
 * AndroidSipListener, whose controller is the C2CallClient. login and loginWithToken open a fresh
 * backend connection, start the session on the client, and then completeLogin refreshes the
 * affiliate features, registers SIP and loads profile, credit and friends. Call, hang-up and
 * registration calls go to the client's current SIP handler and do nothing, or report failure,
 * when there is none. init must run before the other instance methods, which use the context,
 * listener or connection it sets up.
 */
package com.belmevia.sdk.lib.data.core;

import android.content.Context;
import android.content.Intent;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.core.management.affiliate.AffiliateManager;
import com.belmevia.sdk.lib.c2callclient.AndroidSipListener;
import com.belmevia.sdk.lib.c2callclient.C2CallClient;
import com.belmevia.sdk.lib.c2callclient.C2CallConnection;
import com.belmevia.sdk.lib.c2callclient.events.CallStatusEvent;
import com.belmevia.sdk.lib.data.core.eventlisteners.EventDispatcher;
import com.belmevia.sdk.lib.data.credits.CreditsManager;
import com.belmevia.sdk.lib.data.finishedinitialization.FinishedInitializationManager;
import com.belmevia.sdk.lib.data.groupcall.GroupCallManager;
import com.belmevia.sdk.lib.data.openinvites.OpenInvitesFeed;
import com.belmevia.sdk.lib.data.statuschange.StatusChangeManager;
import com.belmevia.sdk.lib.dataprocessing.call.CallProcessManager;
import com.belmevia.sdk.lib.globalcallpane.GlobalCallPaneManager;
import com.belmevia.sdk.lib.globalcallpane.callin.CallInManager;
import com.belmevia.sdk.lib.preferences.SdkPreferences;
import com.belmevia.sdk.pub.c2callclient.events.C2CallEventType;
import com.belmevia.sdk.pub.c2callclient.events.SCEvent;
import com.belmevia.sdk.pub.c2callclient.events.SCEventSource;
import com.belmevia.sdk.pub.common.SCCallStatus;
import com.belmevia.sdk.pub.common.SCCurrency;
import com.belmevia.sdk.pub.core.IServiceListener;
import com.belmevia.sdk.pub.services.c2callservice.C2CallEventDispatcher;
import com.belmevia.sdk.pub.services.c2callservice.C2CallService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import com.belmevia.sdk.pub.client.APIResponse;

/**
 * The hub between the app, the SDK's service, the backend's HTTP API and SIP. The backend's URL
 * is the preference sc_server_url, else the string resource of that name.
 */
public class ConnectionManager {
	/**
	 * Null until create is first called; instance and getInstance both return it as it is.
	 */
	private static ConnectionManager instance;

	/**
	 * Copy-on-write, so a listener can add or remove listeners from inside onConnected or
	 * onDisconnected while the loop runs.
	 */
	private final List<IServiceListener> serviceListeners = new CopyOnWriteArrayList<IServiceListener>();
	private final C2CallEventDispatcher eventDispatcher = new C2CallEventDispatcher();
	private IServiceListener serviceListener;
	private Context context;
	private EventDispatcher providers;
	private AndroidSipListener sipListener;
	private C2CallConnection api;
	private String apiUrl;
	private volatile boolean connected;

	/** @param local the service runs in this process, so connecting needs no binding */
	public static synchronized ConnectionManager create(boolean local) {
		if (instance == null) instance = new ConnectionManager();
		return instance;
	}

	public static ConnectionManager instance() {
		return instance;
	}

	public static ConnectionManager getInstance() {
		return instance;
	}

	public synchronized void init(Context context) {
		// A second call keeps the first context and wiring, so init may be called from several
		// entry points.
		if (this.context != null) return;
		// The application context outlives any activity that happens to call init.
		this.context = context.getApplicationContext();
		providers = new EventDispatcher(this.context);
		providers.setCredits(new CreditsManager());
		providers.setStatusChange(new StatusChangeManager());
		providers.setFinishedInitialization(new FinishedInitializationManager());
		providers.setGroupCall(new GroupCallManager());
		providers.setOpenInvites(new OpenInvitesFeed());
		providers.setIncomingCall(new CallInManager());
		providers.setCall(GlobalCallPaneManager.instance());
		eventDispatcher.addListener(providers);
		// The listener must exist before newApi runs, since newApi reaches the client through
		// sipListener.getSipController().
		sipListener = new AndroidSipListener();
		sipListener.setDispatcher(eventDispatcher);
		newApi();
	}

	/** A connection to the backend the settings name now. */
	private synchronized void newApi() {
		// The preference comes first and the resource is the default; apiUrl remembers which URL
		// the connection was made for, so getApi can spot a change.
		apiUrl = SdkPreferences.instance().getString("sc_server_url", context.getString(R.string.sc_server_url));
		api = new C2CallConnection(apiUrl);
		// The client gets the same connection, so its login and friend calls go to this backend.
		getClient().setApi(api);
	}

	// =========================================================================
	// Service
	// =========================================================================
	public void setServiceListener(IServiceListener listener) {
		// The previous listener set here is removed before the new one is added, so only the
		// latest stays registered through this method.
		if (serviceListener != null) removeServiceListener(serviceListener);
		serviceListener = listener;
		addServiceListener(listener);
	}

	public void addServiceListener(IServiceListener listener) {
		// Null and listeners already present are ignored, so each listener gets one callback per
		// event.
		if (listener != null && !serviceListeners.contains(listener)) serviceListeners.add(listener);
	}

	public void removeServiceListener(IServiceListener listener) {
		serviceListeners.remove(listener);
	}

	public boolean isConnected() {
		return connected;
	}

	public void startService() {
		context.startService(new Intent(context, C2CallService.class));
	}

	public void stopService() {
		context.stopService(new Intent(context, C2CallService.class));
	}

	/** The service runs in this process: it is connected as soon as it is asked to. */
	public void connect() {
		// Fires onConnected on every call, even when the manager is already connected.
		connected = true;
		for (IServiceListener listener : serviceListeners) {
			listener.onConnected();
		}
	}

	public void disconnect() {
		// Only a connected manager notifies, so a second disconnect is silent.
		if (!connected) return;
		connected = false;
		for (IServiceListener listener : serviceListeners) {
			listener.onDisconnected();
		}
	}

	public void stop() {
		// Ends the session, which also unregisters SIP, before stopping the service.
		getClient().endSession();
		stopService();
	}

	public void startBackgroundServices() {
		Ln.d("fc_tmp", "ConnectionManager.startBackgroundServices()");
	}

	public void stopBackgroundServices() {
		Ln.d("fc_tmp", "ConnectionManager.stopBackgroundServices()");
	}

	// =========================================================================
	// Session and SIP
	// =========================================================================
	public C2CallClient getClient() {
		return sipListener.getSipController();
	}

	/** The connection to the backend; a new one when the settings name another backend. */
	public synchronized C2CallConnection getApi() {
		// Compared on every call, so a changed setting takes effect at the next call without a
		// restart and the old connection is replaced.
		if (!apiUrl.equals(SdkPreferences.instance().getString("sc_server_url", context.getString(R.string.sc_server_url))))
			newApi();
		return api;
	}

	public EventDispatcher getProviders() {
		return providers;
	}

	public boolean isLoggedIn() {
		return getClient().isLoggedIn();
	}

	public boolean isRegistered() {
		// Registered needs both a SIP handler and that handler's own registered state.
		return getClient().getSipHandler() != null && getClient().getSipHandler().isRegistered();
	}

	public boolean isSipConnectionAlive() {
		return isRegistered();
	}

	public int login(String user, String password, long clientType, boolean fullSession) {
		// Always a fresh connection, so a login never reuses an earlier session's connection or
		// backend URL.
		newApi();
		return completeLogin(getClient().login(user, password, String.valueOf(clientType)), fullSession);
	}

	public int loginWithToken(String token, long clientType, boolean fullSession) {
		newApi();
		return completeLogin(getClient().loginWithToken(token, String.valueOf(clientType)), fullSession);
	}

	/** With a session: the affiliate's features, SIP, profile, credit and friends, then the login's wait ends. */
	private int completeLogin(int result, boolean fullSession) {
		// A failed login returns its code before anything else runs.
		if (result != 0) return result;
		// Features are read before SIP and the refreshes, so code that checks usesFeature after
		// login sees them; a failed read does not fail the login.
		AffiliateManager.instance().refresh();
		// A failed SIP registration is only logged: the login still returns 0, and the app is
		// logged in without SIP.
		if (!getClient().connectSip(fullSession, sipListener)) {
			Ln.w("fc_tmp", "* * * Warning: ConnectionManager.login() - SIP registration failed");
		}
		// Profile and credit load on other threads and friends on this one, so the
		// FinishedInitialization event follows the friend list but not necessarily the profile or
		// credit.
		getClient().refreshProfile();
		getClient().refreshCredit();
		getClient().refreshFriends();
		fireEvent(new SCEvent(C2CallEventType.FinishedInitialization, SCEventSource.APP));
		return 0;
	}

	public void initSipHandler(boolean fullSession) {
		// Unlike completeLogin, a failed registration throws here.
		if (!getClient().connectSip(fullSession, sipListener))
			throw new IllegalStateException("SIP registration failed");
	}

	/** Renews the SIP registration. */
	public boolean register(int mode, boolean force) {
		// Without a SIP handler nothing is sent and the answer is false.
		return getClient().getSipHandler() != null && getClient().getSipHandler().register(3600, force);
	}

	public void unregister() {
		// Makes the same call resetState makes before shutdown, but the handler stays in place.
		if (getClient().getSipHandler() != null) getClient().getSipHandler().register(0, true);
	}

	/** Push registrations are not available here, so there is none to forget. */
	public void removeRegistrationId(String registrationId) {
	}

	public boolean sendReadReport(String userid, String postid) {
		// False when there is no handler, as for register.
		return getClient().getSipHandler() != null && getClient().getSipHandler().sendReadReport(userid, postid, 4);
	}

	public void fireEvent(SCEvent event) {
		getClient().dispatchEvent(event);
	}

	// =========================================================================
	// Refresh
	// =========================================================================
	public void refreshFriends() {
		getClient().refreshFriends();
	}

	public void refreshContacts() {
		getClient().refreshFriends();
	}

	public void reloadContacts() {
		getClient().refreshFriends();
	}

	public void refreshInvites() {
		getClient().refreshFriends();
	}

	// =========================================================================
	// Calls and prices
	// =========================================================================
	/** Calls a user, a group or a number; a call that can't be placed ends at once with Error. */
	public boolean call(String to, String xcaller, boolean video, boolean group) {
		// Told before the call is placed, so the call process knows a call is going out even when
		// placing it fails and the Error event follows.
		CallProcessManager.instance().onOutgoingCall();
		if (getClient().getSipHandler() != null && getClient().getSipHandler().call(to, xcaller, video, group) != null)
			return true;
		// With no handler, or when the handler returns null, the failure is also reported as an
		// Error status event, not only through the false result.
		fireEvent(new CallStatusEvent(SCCallStatus.Error, SCEventSource.APP));
		return false;
	}

	/** Ends the calls of every line; the call is over here even before the other side hears it. */
	public void hangUp() {
		if (getClient().getSipHandler() != null) getClient().getSipHandler().hangUp();
		// Set whether or not a handler was there, so the local call state ends even without SIP.
		CallProcessManager.instance().onCallStatus(SCCallStatus.Hungup);
	}

	/** The backend's price ("0.0900") of an SMS to, or else a call minute to, the number; null if it has none. */
	public String getSmsPrice(String number, SCCurrency currency, boolean vat, boolean isSms) {
		// A null currency sends a null code and vat is sent as "true" or "false"; a non-zero
		// status or no answer gives null.
		APIResponse response = APIResponse.create(getApi().getPriceInfoXml(number, currency == null ? null : currency.getCode(), String.valueOf(vat), isSms));
		return response == null || response.getStatusCode() != 0 ? null : response.getInfo("Price");
	}
}
