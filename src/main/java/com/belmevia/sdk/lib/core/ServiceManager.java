/*
 * Process-wide singleton that connects to the service, performs password or token logins, and
 * starts and stops the background guards and services. start() blocks until the connection manager
 * calls onConnected. login() calls start() if needed, then either reuses a live session or logs in
 * anew and blocks until the inner listener sees the finished-initialization provider report
 * success. Login, start, stop and shutdown synchronize on this object, while startServices and
 * stopServices synchronize on serviceLock. Login calls return integer codes: 0 for success, 1 for
 * a failed wait or an exception, 2 from autoLogin when nothing can be tried, 14 when sip handler
 * setup fails, or the connection manager's own code.
 */
package com.belmevia.sdk.lib.core;

import android.content.Context;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.belmevia.sdk.lib.data.core.DataProviders;
import com.belmevia.sdk.lib.dataprocessing.call.CallProcessor;
import com.belmevia.sdk.lib.preferences.SdkPreferences;
import com.belmevia.sdk.lib.util.ServiceScheduler;
import com.belmevia.sdk.lib.util.extra.StringUtil;
import com.belmevia.sdk.lib.util.extra.UserSession;
import com.belmevia.sdk.pub.broadcast.RegistrationGuard;
import com.belmevia.sdk.pub.broadcast.WifiConnectionGuard;
import com.belmevia.sdk.pub.client.C2CallSessionHandler;
import com.belmevia.sdk.pub.core.IServiceListener;
import com.belmevia.sdk.pub.data.IDataChangedListener;
import com.belmevia.sdk.pub.util.SimpleLock;
import com.belmevia.sdk.thirdparty.adm.ADMManager;
import com.belmevia.sdk.thirdparty.facebook.FacebookManager;
import com.belmevia.sdk.thirdparty.facebook.FacebookSessionManager;
import com.belmevia.sdk.thirdparty.gcm.GcmManager;

import java.util.Timer;
import java.util.TimerTask;

public class ServiceManager implements IServiceListener {

	private static ServiceManager instance = new ServiceManager();
	private final DataChangedListener dataListener = new DataChangedListener();
	/**
	 * Set true by onConnected, which is not synchronized, so it can run while start() holds this
	 * object's monitor.
	 */
	private final SimpleLock connectedLock = new SimpleLock(false);
	/**
	 * Set true only when the inner listener sees a successful initialization; login() resets it
	 * before each fresh login.
	 */
	private final SimpleLock loginLock = new SimpleLock(false);
	private final Object serviceLock = new Object();
	/**
	 * SessionObserver reads this to avoid starting an auto-login while a login is running.
	 */
	private boolean loginInProgress = false;
	/**
	 * Pending delayed stop of the wifi guard, if any. startServices cancels it.
	 */
	private Timer wifiTimer = null;

	public static ServiceManager getInstance() {
		return instance;
	}
	
	private ServiceManager() {
	}

	public synchronized boolean start() {
		boolean result = false;
		try {
			Ln.d("fc_wifi", "C2CallServiceManager - start() - %s", ConnectionManager.instance());
			ConnectionManager.instance().addServiceListener(this);
			// Cleared before the connection check so that a true left from an earlier connection
			// cannot end the wait early.
			connectedLock.setValue(false);
			Ln.d("fc_wifi", "C2CallServiceManager - isConnected() - %b",
					ConnectionManager.instance().isConnected());
			if (!ConnectionManager.instance().isConnected()) {
				ConnectionManager.instance().startService();
				ConnectionManager.instance().connect();
				Ln.d("fc_wifi", "C2CallServiceManager - wait...");
				// released by onConnected()
				connectedLock.waitUntilTrue(0);
				Ln.d("fc_wifi", "C2CallServiceManager - wait... - done");
			}
			CallProcessor.instance();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Removed on success and failure alike, so later connection callbacks no longer reach
			// this object.
			ConnectionManager.instance().removeServiceListener(this);
		}
		return result;
	}

	public synchronized void stop() {
		// Stops the wifi guard immediately rather than after a delay.
		stopServices(0);
	}

	public void stopServices(int delaySec) {
		synchronized(serviceLock) {
			try {
				Ln.d("fc_wifi", "C2CallServiceManager.stopServices()");
				stopWifiGuard(delaySec);
				RegistrationGuard.instance().stop();
				ConnectionManager.instance().stopBackgroundServices();
				SdkPreferences.instance().putBoolean("sc_services_started", false);
				Ln.d("fc_wifi", "C2CallServiceManager.stopServices() - done.");
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	

	private void stopWifiGuard(int delaySec) {
		Ln.d("fc_wifi", "C2CallServiceManager.stopWifiGuard() - delay: %ds", delaySec);
		// Zero or negative stops the guard at once. Otherwise any earlier pending timer is
		// cancelled and a new Timer stops the guard after the delay, so a value of 3 gives 3000 ms
		// and only the latest delay applies.
		if(delaySec <= 0) {
			Ln.d("fc_wifi", "C2CallServiceManager.stopWifiGuard() -> stop now");
			WifiConnectionGuard.instance().stop();
		}
		else {
			if(wifiTimer != null) wifiTimer.cancel();
			final Timer timer = wifiTimer = new Timer();
			wifiTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					WifiConnectionGuard.instance().stop();
					// Cancels the timer it was scheduled on, captured locally, so that timer's
					// thread ends while any newer wifiTimer is left alone.
					timer.cancel();
				}
			}, delaySec * 1000);
		}
	}

	private int getHeartbeatInterval(Context context) {
		// Default 30. A present resource string is parsed with a floor of 5, so "3" gives 5 and
		// "45" gives 45. A null context or an unparsable value keeps 30.
		int res = 30;
		try {
			if(null != context) {
				String val = context.getString(R.string.sc_heartbeat_interval);
				if(StringUtil.isNotEmpty(val)) {
					res = Integer.parseInt(val);
					res = Math.max(5, res);
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return res;
	}

	public void startServices(Context context) {		
		synchronized(serviceLock) {
			try {
				Ln.d("fc_wifi", "C2CallServiceManager.startServices() - context: %s", context);
				// Cancelling a pending delayed stop keeps it from stopping the guard that is
				// initialized just below.
				if(wifiTimer != null) {
					wifiTimer.cancel();
					wifiTimer = null;
				}
				WifiConnectionGuard.initInstance(context, getHeartbeatInterval(context));
				RegistrationGuard.initInstance(context, RegistrationGuard.DEFAULT_REGISTRATION_INTERVAL);
				ServiceScheduler.instance().start();
				ConnectionManager.instance().startBackgroundServices();
				SdkPreferences.instance().putBoolean("sc_services_started", true);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Teardown runs in order: unregister, disconnect, stop the service and the wifi guard, clear
	 * the user session and the background services, then stop() for the registration guard and the
	 * stopped flag. connectedLock is reset so the next start() waits again.
	 */
	public synchronized void shutdown() {
		try {
			ConnectionManager.instance().unregister();
			ConnectionManager.instance().disconnect();
			ConnectionManager.instance().stopService();
			WifiConnectionGuard.instance().stop();
			UserSession.instance().clear();
			ConnectionManager.instance().stopBackgroundServices();
			this.stop();
			connectedLock.setValue(false);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public boolean hasSavedCredentials() {
		boolean result = false;
		try {
			String pUsername = SdkPreferences.instance().getString("sc_login_email", null);
			String pwd = SdkPreferences.instance().getString("sc_login_password", null);
			// Both keys must be present; a stored email alone is not enough.
			result = pUsername != null && pwd != null;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;		
	}

	public synchronized int autoLogin(Context context) {
		// bindToActivity is false here, so this path never calls startServices.
		return autoLoginIfPossible(context, false, false);
	}

	public synchronized int autoLoginIfPossible(Context context, boolean requestFullSession, boolean bindToActivity) {
		// Stays 2 when there are no stored credentials and no existing Facebook session to try.
		int result = 2;
		try {
			Ln.d("fc_wifi", "C2CallServiceManager.autoLoginIfPossible().... ");
			String pwd = null;
			String pUsername = SdkPreferences.instance().getString("sc_login_email", null);
			pwd = SdkPreferences.instance().getString("sc_login_password", null);
			if (pUsername != null && pwd != null) {
				Ln.d("fc_wifi", "autoLogin.... %s", pUsername);
				result = login(context, pUsername, pwd, requestFullSession, bindToActivity);
				Ln.d("fc_wifi", "autoLogin.... - done: %d", result);
			}
			else {
				if(FacebookManager.isAvailable()) {
					if(FacebookSessionManager.instance().checkExistingFacebookSession(false)) {
						Ln.d("fc_wifi", "autoLogin with facebook.... %s", pUsername);
						result = loginWithToken(context, FacebookManager.instance().getAccessToken(), requestFullSession, bindToActivity);
						Ln.d("fc_wifi", "autoLogin with facebook.... - done: %d", result);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			result = 1;
		}
		return result;
	}

	public synchronized int login(Context context, final String user,
			final String pwd) {
		// This overload requests no full session but does start the background services after a
		// fresh login.
		return login(context, user, pwd, false, true);
	}

	public synchronized int loginWithToken(Context context, final String accessToken, boolean requestFullSession, boolean bindToActivity) {
		// A null password sends login() down the token path.
		return login(context, accessToken, null, requestFullSession, bindToActivity);
	}

	public synchronized int login(Context context, final String user,
			final String pwd, boolean requestFullSession, boolean bindToActivty) {
		int result = 0;
		try {
			Ln.d("fc_wifi", "C2CallServiceManager - login() - %s", ConnectionManager.instance());
			loginInProgress = true;
			// Added before connecting or logging in, so an initialization event fired during the
			// login is not missed. The finally block removes it on every return path.
			DataProviders.getFinishedInitialization().addDataChangedListener(dataListener, false);
			Ln.d("fc_wifi", "C2CallServiceManager - login() - Provider : %s",
					DataProviders.getFinishedInitialization());
			
			if(!ConnectionManager.instance().isConnected()) {
				Ln.d("fc_wifi", "C2CallServiceManager - not connected -> start()");
				// start() also synchronizes on this object; the monitor is reentrant, so the call
				// is allowed while login holds it.
				start();
			}
			
			boolean sipConnectionAlive = ConnectionManager.instance().isSipConnectionAlive();
			Ln.d("fc_wifi", "C2CallServiceManager - login() - is sip connection alive: %b",
					sipConnectionAlive);
			
			// an existing valid session only needs the sip handler to be initialized
			if(ConnectionManager.instance().isLoggedIn() 
					&& ConnectionManager.instance().isRegistered()
					&& sipConnectionAlive
					&& C2CallSessionHandler.instance().isSessionValid()) {
				try {
					// This reuse path neither registers GCM or ADM nor starts services, whatever
					// bindToActivty says.
					Ln.d("fc_wifi", "C2CallServiceManager.login() - initSipHandler...");
					ConnectionManager.instance().initSipHandler(requestFullSession);
					Ln.d("fc_wifi", "C2CallServiceManager.login() - initSipHandler... - done.");
				}
				catch(Exception ex) {
					ex.printStackTrace();
					return 14;
				}
			}
			else {				
				Ln.d("fc_wifi", "C2CallServiceManager - new login required...");
				// Reset before the request so that only the initialization triggered by this login
				// releases the wait.
				loginLock.setValue(false);
				if (StringUtil.isNullOrEmpty(pwd)) {
					result = ConnectionManager.instance().loginWithToken(user,
							16L, requestFullSession);
				} else {
					result = ConnectionManager.instance().login(user, pwd,
							16L, requestFullSession);
				}
				if (result != 0) {
					Ln.e("fc_wifi", "C2CallServiceManager - Error: %d", result);
					return result;
				}
				// Token logins from loginWithToken pass null here and so keep the stored Facebook
				// token.
				if (pwd != null) {
					SdkPreferences.instance().putString("sc_facebook_token", null);
					SdkPreferences.instance().putLong("sc_facebook_token_expires", 0L);
				}
				Ln.d("fc_wifi", "C2CallServiceManager - wait for login...");
				// released by the initialization listener
				boolean success = loginLock.waitUntilTrue(60000);
				Ln.d("fc_wifi",
						"C2CallServiceManager - wait for login... - done -- success: %b; account: %s",
						success, SdkPreferences.instance().getString("sc_login_email", null));

				// When the wait fails, the session is invalidated and 1 is returned; the finally
				// block still clears loginInProgress and removes the listener.
				if (!success) {
					UserSession.instance().invalidate();
					return 1;
				}
				else {
					registerGcm(context);
					registerAdm(context);
				}
				if(bindToActivty) {
					startServices(context);
				}
			}
		} catch (final Exception e) {
			e.printStackTrace();
			UserSession.instance().invalidate();
			return 1;
		} finally {
			loginInProgress = false;
			DataProviders.getFinishedInitialization().removeDataChangedListener(dataListener);
			Ln.d("fc_wifi", "C2CallServiceManager - login() done. %s", ConnectionManager.instance());
		}
		return result;
	}
	
	/**
	 * True means only that registerAsync returned without throwing.
	 */
	public boolean registerGcm(Context context) {
		boolean result = false;
		try {
			GcmManager.instance().registerAsync(context);
			result = true;
		}
		catch(Exception ex) {
			Ln.w("* * * Error: C2CallServiceManager.registerGCM() - GCM could not be registered", ex);
		}
		return result;
	}
	
	public boolean registerAdm(Context context) {
		boolean result = false;
		// Returns false without registering when ADM is unavailable, and also when register
		// throws.
		boolean isAdmAvailable = ADMManager.instance().isAvailable();
		Ln.d("fc_tmp", "c2CallServiceManager.registerADM() - available: %b", isAdmAvailable);
		if(isAdmAvailable) {
			try {
				result = ADMManager.instance().register(context);
			}
			catch(Exception ex) {
				Ln.w("* * * Error: C2CallServiceManager.registerADM() - ADM could not be registered", ex);
			}
		}
		return result;
	}
	
	public boolean isLoginInProgress() {
		return this.loginInProgress;
	}
	
	/**
	 * handleInitialization synchronizes on this listener, not on ServiceManager, so it does not
	 * contend for the manager's monitor that login() holds while it waits on loginLock.
	 */
	private class DataChangedListener implements IDataChangedListener {

		@Override
		public void onDataChanged(Object data) {
			// Expects a Boolean or null; any other type throws ClassCastException.
			handleInitialization((Boolean)data);
		}
		
		public synchronized void handleInitialization(Boolean success) {
			Ln.d("fc_wifi", "OnInitializationFinished()");
			// null is only logged and false is ignored. In both cases login keeps waiting until
			// its wait fails.
			if(success == null)
				Ln.d("fc_wifi", "OnInitializationFinished() - failed");
			else if(success)			
				ServiceManager.this.loginLock.setValue(true);
		}

	}

	@Override
	public void onConnected() {
		Ln.d("fc_tmp", "C2CallServiceManager::onConnected()");
		connectedLock.setValue(true);
		
	}

	@Override
	public void onDisconnected() {
		
	}

	

}
