/*
 * Holds the single process-wide SDK object. It stores the pluggable factories and handlers that
 * the rest of the SDK reads through static accessors, and it runs start-up and shutdown. init must
 * run once with the Application and matching affiliate credentials before the guarded getters
 * work. init stores the context and credentials, runs globalInit (preferences, connection manager,
 * native and video setup, observers), checks the setup with ensureInit, then starts the service
 * manager on a background thread. Shutdown goes from close through internalClose and stopService.
 * A fallback timer kills the process if stopService does not cancel it in time.
 */
package com.belmevia.sdk.pub.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.WindowManager;

import com.actai.logger.SipLogger;
import com.actai.rtpv2.RTPSocket;
import com.belmevia.lib.android.cpufeatures.NativeCpuFeatures;
import com.belmevia.lib.android.nativertp.jni.RtpJNI;
import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.R;
import com.belmevia.sdk.lib.audio.codecs.AudioCodec;
import com.belmevia.sdk.lib.c2callclient.AndroidSipHandler;
import com.belmevia.sdk.lib.common.GlobalSecurityToken;
import com.belmevia.sdk.lib.core.AppInitializer;
import com.belmevia.sdk.lib.core.ExitProvider;
import com.belmevia.sdk.lib.core.ServiceManager;
import com.belmevia.sdk.lib.core.SessionObserver;
import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.belmevia.sdk.lib.dataprocessing.call.IncomingCallProcessor;
import com.belmevia.sdk.lib.globalcallpane.GlobalCallPaneManager;
import com.belmevia.sdk.lib.preferences.SdkPreferences;
import com.belmevia.sdk.lib.util.ResourceReleaser;
import com.belmevia.sdk.lib.util.StateHolder;
import com.belmevia.sdk.lib.util.cam.GlobalCam;
import com.belmevia.sdk.lib.util.extra.AppContextHolder;
import com.belmevia.sdk.lib.util.extra.AppInfoUtil;
import com.belmevia.sdk.lib.util.extra.CpuInfo;
import com.belmevia.sdk.lib.util.extra.HttpHelper;
import com.belmevia.sdk.lib.util.extra.PreferenceUtil;
import com.belmevia.sdk.lib.util.extra.DeviceUtils;
import com.belmevia.sdk.lib.util.task.BackgroundTask;
import com.belmevia.sdk.lib.util.task.ITask;
import com.belmevia.sdk.pub.activities.SCBaseActivity;
import com.belmevia.sdk.pub.activities.SCVideoCallActivity;
import com.belmevia.sdk.pub.affiliate.AffiliateCredentials;
import com.belmevia.sdk.pub.broadcast.ProximityHandler;
import com.belmevia.sdk.pub.broadcast.WifiConnectionGuard;
import com.belmevia.sdk.pub.call.incoming.IIncomingCallHandler;
import com.belmevia.sdk.pub.db.provider.C2CallContentProvider;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.belmevia.sdk.pub.gui.addfriend.controller.SCAddFriendViewHolder;
import com.belmevia.sdk.pub.gui.audiorecord.controller.SCAudioRecordViewHolder;
import com.belmevia.sdk.pub.gui.board.controller.SCBoardViewHolder;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemBaseViewHolder;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemCallViewHolder;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemRichViewHolder;
import com.belmevia.sdk.pub.gui.boardlistitem.controller.SCBoardListItemTextViewHolder;
import com.belmevia.sdk.pub.gui.callbar.controller.SCCallbarViewHolder;
import com.belmevia.sdk.pub.gui.callmelink.controller.SCCallMeLinkViewHolder;
import com.belmevia.sdk.pub.gui.changepassword.controller.SCChangePassViewHolder;
import com.belmevia.sdk.pub.gui.contactdetail.controller.SCContactDetailViewHolder;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.SCContactListItemViewHolder;
import com.belmevia.sdk.pub.gui.contacts.controller.SCContactsViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.IViewDescriptionFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseFilterListViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseListViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCBasePictureViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCBaseViewHolder;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescriptionFactory;
import com.belmevia.sdk.pub.gui.dialog.IDialogFactory;
import com.belmevia.sdk.pub.gui.dialog.SCDialogFactory;
import com.belmevia.sdk.pub.gui.dialpad.controller.SCDialpadViewHolder;
import com.belmevia.sdk.pub.gui.forgotpassword.controller.SCForgotPassViewHolder;
import com.belmevia.sdk.pub.gui.forward.controller.SCForwardViewHolder;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.SCFriendListItemViewHolder;
import com.belmevia.sdk.pub.gui.friendlistitem.controller.core.BaseContactListItemViewHolder;
import com.belmevia.sdk.pub.gui.friends.controller.SCFriendsViewHolder;
import com.belmevia.sdk.pub.gui.groupdetail.controller.SCGroupDetailViewHolder;
import com.belmevia.sdk.pub.gui.groupmembers.controller.SCGroupMemberListItemViewHolder;
import com.belmevia.sdk.pub.gui.incomingcall.controller.SCCallInViewHolder;
import com.belmevia.sdk.pub.gui.invite.controller.SCInviteViewHolder;
import com.belmevia.sdk.pub.gui.login.controller.SCLoginViewHolder;
import com.belmevia.sdk.pub.gui.newmessage.controller.SCNewMessageViewHolder;
import com.belmevia.sdk.pub.gui.offerwall.controller.SCOfferwallViewHolder;
import com.belmevia.sdk.pub.gui.offerwallitem.controller.SCOfferwallItemViewHolder;
import com.belmevia.sdk.pub.gui.picknumber.controller.SCPickNumberViewHolder;
import com.belmevia.sdk.pub.gui.picknumber.controller.core.SCBasePickNumberViewHolder;
import com.belmevia.sdk.pub.gui.picknumberlistitem.controller.SCPickNumberListItemViewHolder;
import com.belmevia.sdk.pub.gui.profile.controller.SCProfileViewHolder;
import com.belmevia.sdk.pub.gui.register.controller.SCRegisterViewHolder;
import com.belmevia.sdk.pub.gui.selectcontactlist.controller.SCSelectContactItemViewHolder;
import com.belmevia.sdk.pub.gui.selectcontacts.controller.SCSelectContactsViewHolder;
import com.belmevia.sdk.pub.gui.selectfriendlist.controller.SCSelectFriendListItemViewHolder;
import com.belmevia.sdk.pub.gui.selectfriends.controller.SCSelectFriendsViewHolder;
import com.belmevia.sdk.pub.gui.sharelocation.controller.SCShareLocationViewHolder;
import com.belmevia.sdk.pub.gui.verifynumber.controller.SCVerifyNumberViewHolder;
import com.belmevia.sdk.pub.gui.videocall.controller.SCVideoCallViewHolder;
import com.belmevia.sdk.pub.notifictaions.INotificationFactory;
import com.belmevia.sdk.pub.notifictaions.INotifier;
import com.belmevia.sdk.pub.notifictaions.SCNotifier;
import com.belmevia.sdk.pub.services.c2callservice.C2CallService;
import com.belmevia.sdk.pub.services.common.SCOverlayService;
import com.belmevia.sdk.pub.util.Validate;
import com.belmevia.sdk.pub.video.IVideoCallLayoutFactory;
import com.belmevia.sdk.pub.video.IVideoQualityHandler;
import com.belmevia.sdk.pub.video.NativeRtpVideoHandler;
import com.belmevia.sdk.pub.video.SCVideoCallLayoutFactory;
import com.belmevia.sdk.pub.video.SCVideoQualityHandler;
import com.belmevia.sdk.pub.video.VideoManager;
import com.belmevia.sdk.thirdparty.aarki.Aarki;
import com.belmevia.sdk.thirdparty.facebook.FacebookManager;
import com.belmevia.sdk.thirdparty.gcm.C2CallGCMRegistrar;
import com.belmevia.sdk.thirdparty.gcm.GCMServerUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public final class C2CallSdk implements IServiceListener {
	/**
	 * Compile-time debug switch; init copies it into _isDebug and uses it to turn Ln and SipLogger
	 * debug output on or off.
	 */
	private static final boolean			__isDebug = false;
	
	/**
	 * Assigned once in the static initializer below and never reassigned, so instance() never
	 * returns null, even before init.
	 */
	private static C2CallSdk	 __instance;

    private boolean	                        _isDebug;
	/**
	 * Stays null until init; ensureInit treats null here as not initialized.
	 */
	private Context							_appContext;
	/**
	 * No default is set, so groupCallStartHandler() returns null until setGroupCallStartHandler is
	 * called.
	 */
	private IGroupCallStartHandler			_groupCallStartHandler;
    private IPushHandler				    _pushHandler; 			    
	private INotifier						_notifier;
	private IDialogFactory					_dialogFactory;
	private IVideoCallLayoutFactory			_videoCallLayoutFactory;
	private IStartControl					_startControl;
    private ProximityHandler				_proximityHandler;
    /**
     * Set to the application's package name in init and handed to C2CallContentProvider as its
     * authority prefix.
     */
    private String                          _contentProvdiderPrefix;
    private AffiliateCredentials            _affiliateCredentials;

    private IViewDescriptionFactory         _vd;
    private IContactResolver                _contactResolver;
    private IPhoneNumberCache               _phoneNumberCache;
    private IAdvertisingIdProvider          _advertisingIdProvider;
    private IPhoneNumberFormatter           _phoneNumberFormatter;
    private IVideoQualityHandler            _videoQualityHandler;

    /**
     * No default is set, so activityStateObserver() returns null until a caller sets one.
     */
    private IActivityStateObserver          _iActivityStateObserver;

    /**
     * Created once in the constructor; getLayoutParams hands out this same object every time.
     */
    private final WindowManager.LayoutParams  wmlp;

	public static C2CallSdk instance() {
		return __instance;
	}
	
	static {
		__instance = new C2CallSdk();
	}

	/**
	 * Installs the default SC* implementation for every pluggable slot except the group call
	 * handler, push handler and activity observer. Replacing one of these through its setter
	 * affects every later caller of the static accessor.
	 */
	private C2CallSdk() {
        _startControl = new SCStartControl();
        _vd = new SCViewDescriptionFactory();
        _notifier = new SCNotifier();
        _dialogFactory = new SCDialogFactory();
        _videoCallLayoutFactory = new SCVideoCallLayoutFactory();
        _contactResolver = new SCContactResolver();
        _phoneNumberCache = new SCPhoneNumberCache();
        _advertisingIdProvider = new SCAdvertisingIdProvider();
        _phoneNumberFormatter = new SCPhoneNumberFormatter();
        _videoQualityHandler = new SCVideoQualityHandler();
        wmlp = new android.view.WindowManager.LayoutParams();
	}

    /**
     * You have to call init exactly one time, i.e. in your Application object.
     *
     * @param affiliateCredentials - valid C2Call affiliate credentials
     */
	public void init(Application application, AffiliateCredentials affiliateCredentials) {
        // Rejects a null application, null credentials, or credentials that report themselves as
        // not filled before any state is changed.
        if (application == null || affiliateCredentials == null || !affiliateCredentials.isFilled())
            throw new IllegalArgumentException("C2CallSdk not correctly initialized!");

		_appContext = application.getApplicationContext();

        // Runs right after the context is stored, because it reads a string resource through that
        // context.
        initCrashLogHandler(_appContext);

        _affiliateCredentials = affiliateCredentials;
		_isDebug = __isDebug;
        _proximityHandler = new ProximityHandler(_appContext);


        // The package name becomes the prefix, so initContentProviders below must run after this
        // assignment.
        _contentProvdiderPrefix = _appContext.getPackageName();
        _pushHandler = new SCPushHandler();


        initContentProviders();

        //observers and unique initializations
        globalInit(application);

        //make sure that all SDK crucial parts are initialized
        ensureInit();
        initViewHolders();

	    Ln.enableLogging(__isDebug);
        SipLogger.enableDebug(__isDebug);

        // Starting the service manager on its own thread keeps init from blocking the calling
        // thread, usually the main thread of Application.onCreate.
        new Thread() {
            public void run() {
                Ln.d("fc_tmp", "C2CallSdk.init() - starting service...");
                ServiceManager.getInstance().start();
                Ln.d("fc_tmp", "C2CallSdk.init() - starting service... - done");
            }
        }.start();

	}

    /**
     * Crash logging is enabled only when the sc_enable_crashlogs resource equals "true" in any
     * letter case. Any other value, including an empty one, leaves it off.
     */
    private void initCrashLogHandler(Context context) {
        String key = context.getString(R.string.sc_enable_crashlogs);
        Ln.d("fc_tmp", "C2CallSdk.initCrashLogHandler() - Debug: %b,  sc_enable_crashlogs: %s", __isDebug, key);
        if("true".equalsIgnoreCase(key))
            SCCrashLogHandler.instance().init();
    }

    /**
     * Collects the Class objects of the built-in view holders into a local list and logs its size.
     * With the entries below that size is 43.
     */
    public void initViewHolders() {
        Ln.d("fc_tmp", "C2CallSdk.initViewHolders()");
        List<Class> classes = new ArrayList<Class>();

        classes.add(SCAddFriendViewHolder.class);
        classes.add(SCAudioRecordViewHolder.class);
        classes.add(SCBoardViewHolder.class);
        classes.add(SCBoardListItemBaseViewHolder.class);
        classes.add(SCBoardListItemCallViewHolder.class);
        classes.add(SCBoardListItemRichViewHolder.class);
        classes.add(SCBoardListItemTextViewHolder.class);
        classes.add(SCCallbarViewHolder.class);
        classes.add(SCCallMeLinkViewHolder.class);
        classes.add(SCChangePassViewHolder.class);
        classes.add(SCContactDetailViewHolder.class);
        classes.add(SCContactListItemViewHolder.class);
        classes.add(SCContactsViewHolder.class);
        classes.add(SCBaseFilterListViewHolder.class);
        classes.add(SCBaseListViewHolder.class);
        classes.add(SCBasePictureViewHolder.class);
        classes.add(SCBaseViewHolder.class);
        classes.add(SCDialpadViewHolder.class);
        classes.add(SCForgotPassViewHolder.class);
        classes.add(SCForwardViewHolder.class);
        classes.add(BaseContactListItemViewHolder.class);
        classes.add(SCFriendListItemViewHolder.class);
        classes.add(SCFriendsViewHolder.class);
        classes.add(SCGroupDetailViewHolder.class);
        classes.add(SCGroupMemberListItemViewHolder.class);
        classes.add(SCCallInViewHolder.class);
        classes.add(SCInviteViewHolder.class);
        classes.add(SCLoginViewHolder.class);
        classes.add(SCNewMessageViewHolder.class);
        classes.add(SCOfferwallViewHolder.class);
        classes.add(SCOfferwallItemViewHolder.class);
        classes.add(SCBasePickNumberViewHolder.class);
        classes.add(SCPickNumberViewHolder.class);
        classes.add(SCPickNumberListItemViewHolder.class);
        classes.add(SCProfileViewHolder.class);
        classes.add(SCRegisterViewHolder.class);
        classes.add(SCSelectContactItemViewHolder.class);
        classes.add(SCSelectContactsViewHolder.class);
        classes.add(SCSelectFriendListItemViewHolder.class);
        classes.add(SCSelectFriendsViewHolder.class);
        classes.add(SCShareLocationViewHolder.class);
        classes.add(SCVerifyNumberViewHolder.class);
        classes.add(SCVideoCallViewHolder.class);




        Ln.d("fc_tmp", "C2CallSdk.initViewHolders() - done. Registered ViewHolders: %d", classes.size());

    }

    private void initContentProviders() {
        C2CallContentProvider.initAuthority(_contentProvdiderPrefix);
    }

    /**
     * Goes through ensureInit, so it throws IllegalStateException before init or when the app id
     * and package name differ.
     */
    public Context getContext() throws IllegalStateException{
        ensureInit();
        return _appContext;
    }
    /**
     * Static shortcut for instance().getContext(), with the same IllegalStateException rules.
     */
    public static Context context() throws IllegalStateException {
        return instance().getContext();
    }

    public static IVideoCallLayoutFactory videoCallLayoutFactory() {
        return instance().getVideoCallLayoutFactory();
    }
    public static IGroupCallStartHandler groupCallStartHandler() {
        return instance().getGroupCallStartHandler();
    }
    public static IDialogFactory dialogFactory() {
        return instance().getDialogFactory();
    }
    public static INotifier notifier() {
        return instance().getNotifier();
    }
    /**
     * May return null when no notifier is set.
     */
    public static INotificationFactory notificationFactory() {
        return instance().getNotificationFactory();
    }
    /**
     * Reads __instance directly, which is the same object instance() returns.
     */
    public static IStartControl startControl() {
        return __instance.getStartControl();
    }
    public static IAdvertisingIdProvider advertisingProvider() {
        return __instance.getAdvertisingIdProvider();
    }
    public static IPhoneNumberFormatter phoneNumberFormatter() {
        return __instance.getPhoneNumberFormatter();
    }
    public static IVideoQualityHandler videoQualityHandler() { return __instance.getVideoQualityHandler(); }

    public IVideoQualityHandler getVideoQualityHandler() { return _videoQualityHandler;}

    public void setVideoQualityHandler(IVideoQualityHandler videoQualityHandler) { this._videoQualityHandler = videoQualityHandler;}

    public INotifier getNotifier() {
		return _notifier;
	}

    public IGroupCallStartHandler getGroupCallStartHandler() {
		return _groupCallStartHandler;
	}

    public IDialogFactory getDialogFactory() {
        return _dialogFactory;
    }

    public IPushHandler getPushHandler() {
        return _pushHandler;
    }

    public void setPushHandler(IPushHandler pushHandler) {
        this._pushHandler = pushHandler;
    }

    public IAdvertisingIdProvider getAdvertisingIdProvider() { return _advertisingIdProvider; }

    public void setAdvertisingIdProvider(IAdvertisingIdProvider advertisingIdProvider) {
        this._advertisingIdProvider = advertisingIdProvider;
    }

    /**
     * Null-safe delegate: setNotifier(null) makes this, and notificationFactory(), return null
     * instead of throwing.
     */
    public INotificationFactory getNotificationFactory() {
        return (_notifier != null) ? _notifier.getNotificationFactory() : null;
    }

    /**
     * Accepts null. The shutdown code checks notifier() for null before clearing notifications.
     */
    public void setNotifier(INotifier notifier) {
		this._notifier = notifier;
	}
	
	public void setGroupCallStartHandler(IGroupCallStartHandler handler) {
		this._groupCallStartHandler = handler;
	}
	
	public void setVideoCallLayoutFactory(IVideoCallLayoutFactory videoCallLayoutFactory) {
		this._videoCallLayoutFactory = videoCallLayoutFactory;
	}

	public IVideoCallLayoutFactory getVideoCallLayoutFactory() {
		return _videoCallLayoutFactory;
	}
	
	public IStartControl getStartControl() {
		return _startControl;
	}
	
	/**
	 * Unlike most setters here, it refuses null, so startControl() always returns a usable object.
	 */
	public void setStartControl(IStartControl startControl) {
        if(startControl == null)
            throw new IllegalArgumentException("startControl must not be null!");

        this._startControl = startControl;
	}
	
	public void setDialogFactory(IDialogFactory dialogFactory) {
        this._dialogFactory = dialogFactory;
	}

    public ProximityHandler getProximityHandler() {
        return _proximityHandler;
    }

    public String getContentProviderPrefix() {
        return _contentProvdiderPrefix;
    }

    /**
     * Guarded by ensureInit, so it throws before init even though the field could already hold a
     * value set through setAffiliateCredentials.
     */
    public AffiliateCredentials getAffiliateCredentials() {
        ensureInit();
        return _affiliateCredentials;
    }

    /**
     * Not validated. Setting credentials whose app id differs from the package name makes the next
     * guarded call throw from ensureInit.
     */
    public void setAffiliateCredentials(AffiliateCredentials affiliateCredentials) {
        this._affiliateCredentials = affiliateCredentials;
    }

    ///////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////
    //Static accessors and Getter/Setter
    public static IViewDescriptionFactory vd() {
        return instance().getVD();
    }
    public static IContactResolver contactResolver() {
        return instance().getContactResolver();
    }
    public static IPhoneNumberCache phoneNumberCache() {
        return instance().getPhoneNumberCache();
    }

    public static IActivityStateObserver activityStateObserver() {
        return instance().getActivityStateObserver();
    }

    ////////////////////////////////////////////////
    //Getter/Setter

    public IViewDescriptionFactory getVD() {
        return _vd;
    }

    /**
     * Refuses null, so vd() never returns null.
     */
    public void setVd(IViewDescriptionFactory _vd) {
        if(_vd == null)
            throw new IllegalArgumentException("vd must not be null!");
        this._vd = _vd;
    }

    public void setContactResolver(IContactResolver contactResolver) {
        this._contactResolver = contactResolver;
    }

    public IContactResolver getContactResolver() {
        return _contactResolver;
    }

    /**
     * Refuses null through Validate.notNull, so phoneNumberCache() never returns null.
     */
    public void setPhoneNumberCache(IPhoneNumberCache phoneNumberCache) {
        Validate.notNull(phoneNumberCache, "The PhoneNumberCache must not be null!");
        _phoneNumberCache = phoneNumberCache;
    }

    public IPhoneNumberCache getPhoneNumberCache() {
        return _phoneNumberCache;
    }

    public IPhoneNumberFormatter getPhoneNumberFormatter() { return _phoneNumberFormatter; }

    public void setPhoneNumberFormatter(IPhoneNumberFormatter _phoneNumberFormatter) {
        this._phoneNumberFormatter = _phoneNumberFormatter;
    }

    public IActivityStateObserver getActivityStateObserver() {
        return _iActivityStateObserver;
    }

    public void setActivityStateObserver(IActivityStateObserver activityStateObserver) {
        this._iActivityStateObserver = activityStateObserver;
    }

    public void enableDatabaseLogging(boolean enable) {
    }

    /**
     * Guarded by ensureInit, unlike the plain getters around it.
     */
    public boolean isDebug() {
        ensureInit();
        return _isDebug;
    }


    //////////////////////////////////////////
    //---- utility methods
    private void ensureInit() throws IllegalStateException{
        if(_appContext == null)
            throw new IllegalStateException("C2CallSdk is not correctly initialized, Context is null: You have to call C2Callsdk.instance().init(Context appContext...)");
        if(_affiliateCredentials == null)
            throw new IllegalStateException("C2CallSdk is not correctly initialized, Affiliate Credentials are null: You have to call C2Callsdk.instance().init(Context appContext...)");
        else if(!_appContext.getPackageName().equals(_affiliateCredentials.getAppId())) {
            String errorMsg = String.format("C2CallSdk is not correctly initialized: AppId must match packagename: appid: %s, package: %s",
                    _affiliateCredentials.getAppId(),
                    _appContext.getPackageName());
            throw new IllegalStateException(errorMsg);
        }
    }

    /**
     * Not stored here; the handler goes straight to the IncomingCallProcessor singleton.
     */
    public void setIncomingCallHandler(IIncomingCallHandler handler) {
        IncomingCallProcessor.instance().setIncomingCallHandler(handler);
    }

    /**
     * Reads the flag that stopService sets to true; false if it was never written.
     */
    private boolean isManuallyClosed() {
        return SdkPreferences.instance().getBoolean("sc_app_manually_closed", false);
    }

    private void setManuallyClosed(boolean closed) {
        SdkPreferences.instance().putBoolean("sc_app_manually_closed", closed);
    }

    /**
     * stopService and the error path of close set its data to true to signal that the exit has
     * happened.
     */
    private ExitProvider __exitProvider = new ExitProvider();

    private ExitProvider getExitProvider() {
        return __exitProvider;
    }

    @Deprecated
    public boolean makeSureFileFolderExists() {
        boolean exits = false;
        try {

            File dir = _appContext.getFilesDir();
            dir = new File(dir.getAbsolutePath() + "/");
            exits = dir.mkdir();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return exits;
    }

    /**
     * Each step runs in order inside one try: clear notifications, shut down the service manager,
     * release resources, disable the state holder. An exception skips the remaining steps but is
     * swallowed, so internalClose still goes on to disconnect.
     */
    private void cleanBeforeExit(Context context) {
        try {
            if(notifier() != null)
                notifier().clearNotifications(context);

            ServiceManager.getInstance().shutdown();

            ResourceReleaser.instance().release();

            if(StateHolder.instance() != null) {
                StateHolder.instance().setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * This method does what you would expect by a logout/close. Executed methods:<br/>
     * <ul>
     *     <li>Remove the stored facebook token and the login-on-start preference</li>
     *     <li>Logout facebook sessions (if available), you can skip that if you do not use one and call close</li>
     *     <li>Remove GCM Registration</li>
     *     <li>Stop the service</li>
     *     <li>Clear all notifications</li>
     *     <li>Close all activities</li>
     * </ul>
     *
     * @param context
     */
    public void logoutAndClose(Context context) {
        try {
            // Clearing the stored token and its expiry, and turning off login-on-start, ensures
            // the next launch does not sign in again on its own.
            SdkPreferences.instance().remove("sc_facebook_token");
            SdkPreferences.instance().remove("sc_facebook_token_expires");
            SdkPreferences.instance().putBoolean(context.getResources().getString(R.string.PrefLoginOnStartp), false);
            FacebookManager.instance().setAccessToken(null);

            // Asynchronous close with push unregistration. Removing push also forces
            // addAsMissedCall off inside close.
            close(context, true, true, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Default close: asynchronous, keeps the push registration, and passes true for
     * addAsMissedCall.
     */
    public void close(Context context) {
        close(context, true, false, true);
    }

    /**
     * Stops the C2CallService-instance (not, the android service, only the
     * c2call service) and kills your application.
     *
     * @param context
     */
    public void close(Context context, boolean async, boolean removeGCM, boolean addAsMissedCall) {

        try {
            Ln.d("fc_tmp", "C2CallSDK::close()");
            // Unregistering push overrides the missed-call flag. For example, close(ctx, true,
            // true, true) runs with addAsMissedCall false.
            if(removeGCM)
                addAsMissedCall = false;

            // Ten-second safety net: unless stopService cancels this timer first, it clears
            // notifications, stops the wifi guard and kills the process. It is armed before
            // anything else can fail.
            __fallbackExitTimer = startExitTimer(10 * 1000);


            // Reset the wifi sleep policy to its default
            Settings.System.putInt(_appContext.getContentResolver(), android.provider.Settings.System.WIFI_SLEEP_POLICY, android.provider.Settings.System.WIFI_SLEEP_POLICY_DEFAULT);

            if (!async) {
                internalClose(context, removeGCM, addAsMissedCall);
            } else {
                // Copies into final locals so the anonymous task below can read them.
                final Context ctx = context;

                final boolean unregisterPush = removeGCM;
                final boolean toPushCallResult = addAsMissedCall;

                BackgroundTask task = new BackgroundTask(context, new ITask() {
                    @Override
                    public boolean run() {
                        try {
                            internalClose(ctx, unregisterPush, toPushCallResult);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
                // On this path stopService can run twice: once from internalClose's finally block
                // and again from this callback. It therefore has to tolerate repeated calls.
                task.setOnSuccess(new Runnable() {
                    public void run() {
                        stopService(ctx);
                        Ln.d("fc_tmp", "EXIT");
                    }
                });
                task.setOnFailure(new Runnable() {
                    public void run() {
                        stopService(ctx);
                    }
                });

                task.run();
            }

        } catch (Throwable e) {
            e.printStackTrace();
            __exitProvider.setData(true);
        }

    }

    /**
     * Order matters: optionally unregister push, register with the server using the chosen mode,
     * release SDK state, disconnect, then close the database. The finally block calls stopService
     * even if any step throws.
     */
    private void internalClose(Context ctx, boolean unregister, boolean addAsMissedCall) {
        String registrationId = null;

        try {
            Ln.d("fc_tmp", "C2CallSDK.internalClose()");
            // Resets the stored network marker to -1, the same value globalInit writes at
            // start-up.
            SdkPreferences.instance().putInt("sc_connected_network", -1);

            registrationId = C2CallGCMRegistrar.getRegistrationId(ctx);
            boolean registered = true;

            // The server-side unregister runs only when requested and a registration id exists.
            // The local id is removed only when the server call reports success.
            if (unregister && registrationId != null) {
                registered = GCMServerUtilities.unregister(ctx, registrationId);
                if (registered) {
                    ConnectionManager.instance().removeRegistrationId(registrationId);
                }
                Ln.d("fc_tmp", "C2CallSDK.internalClose() - GCM unregister - success: %b", registered);

            }

            // The register mode depends only on the unregister flag: 1 when push unregistration
            // was requested, 6 otherwise.
            int missed_call_mode = (unregister) ? 1 : 6;

            boolean success = ConnectionManager.instance().register(missed_call_mode, false);
            Ln.d("fc_tmp", "C2CallSDK.internalClose() - Register 1 - success: %b", success);

            cleanBeforeExit(ctx);

            ConnectionManager.instance().disconnect();
            closeDatabases();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            stopService(ctx);

        }

    }

    /**
     * Goes through context(), which calls ensureInit. Any failure there or in close is swallowed,
     * so shutdown continues.
     */
    private static void closeDatabases() {
        try {
            Ln.d("fc_tmp", "closeDatabases() - MissedCallTable");
            DatabaseHelper.instance(context()).close();
            Ln.d("fc_tmp", "closeDatabases() - done.1");
        } catch (Exception e) {

        }
    }

    /**
     * The inner try keeps a failing ConnectionManager or C2CallService stop from skipping the exit
     * flag, the manually-closed preference and the resource release that follow.
     */
    private void stopService(Context ctx) {
        try {
            if (ConnectionManager.instance() != null) {
                try {
                    ConnectionManager.instance().stop();
                    if (C2CallService.instance() != null) {
                        C2CallService.instance().stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            __exitProvider.setData(true);
            setManuallyClosed(true);
            ResourceReleaser.instance().release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cancelling the fallback timer prevents the forced kill once a regular shutdown has
        // reached this point.
        if(__fallbackExitTimer != null)
            __fallbackExitTimer.cancel();

        // Outside both try blocks, so it runs even if the preceding cleanup threw.
        SCBaseActivity.closeAllActivities(_appContext);
    }

    private Timer __fallbackExitTimer = null;

    /**
     * Returns the scheduled Timer so stopService can cancel it, or null if creating or scheduling
     * the timer failed.
     */
    private Timer startExitTimer(long timeout) {
        Timer timer = null;

        try {
            timer = new Timer();

            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {

                        Ln.d("fc_tmp", "Killing FriendCaller");

                        if(notifier() != null)
                            notifier().clearNotifications(_appContext);

                        WifiConnectionGuard.instance().stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs after the cleanup attempts whether or not they threw, so the process
                    // always ends when the timer fires.
                    android.os.Process.killProcess(android.os.Process.myPid());

                }
            }, timeout);

        } catch (Exception e) {
            e.printStackTrace();
        }


        return timer;
    }

    /**
     * Starts SCOverlayService with the given context. No receivers are registered directly here.
     */
    private static void registerBroadcastReceivers(Context context) {
        Ln.d("fc_tmp", "registerBroadcastReceivers()...");

        context.startService(new Intent(context, SCOverlayService.class));

    }

    /**
     * Builds an offer-feed request URL from the device's secure Android id, fetches it with
     * HttpHelper and logs both the request and the response.
     */
    private void testTrialpay() {
        String id = Settings.Secure.getString(_appContext.getContentResolver(), Settings.Secure.ANDROID_ID);

        final String getOffersRequest = "http://geo.tp-cdn.com/api/offerfeed/v1/?vic=YOUR_TRIALPAY_VIC&sid=%s";

        String feed = HttpHelper.getString(String.format(getOffersRequest, id));

        Ln.d("fc_tmp", "testTrialpay() - request: %s", String.format(getOffersRequest, id));
        Ln.d("fc_tmp", "testTrialpay() - feed: %s", feed);
    }

    /**
     * Several steps depend on earlier ones. initCpuCores must precede initVideo, which reads
     * CpuInfo. SdkPreferences.init must precede the preference writes and handleFirstStart. The
     * connection manager is created before the observers subscribe at the end.
     */
    private void globalInit(Application application) {

        Ln.d("fc_tmp", "--- Android id: %s", Settings.Secure.getString(_appContext.getContentResolver(), Settings.Secure.ANDROID_ID));
        Ln.d("fc_tmp", "--- IMEI: %s", DeviceUtils.getDeviceId(_appContext));
        Ln.d("fc_tmp", "--- API Level: %s", DeviceUtils.getApiLevel());
        Ln.d("fc_tmp", "--- ARMv7: %s", NativeCpuFeatures.instance().safeIsARMv7());
        Ln.d("fc_tmp", "--- Neon: %s", NativeCpuFeatures.instance().safeIsNEON());
        Ln.d("fc_tmp", "--- Debuggable: %b", AppInfoUtil.isDebuggable(_appContext));
        Ln.d("fc_tmp", "--- ScreenLayout: %d", DeviceUtils.getScreenLayout(_appContext));
        Ln.d("fc_tmp", "--- RegistrationToken: %s", GlobalSecurityToken.getToken("test@test.com"));


        initCpuCores();
        c2dmAsyncTaskWorkaround();
        SdkPreferences.init(_appContext);
        // Starts each run with the stored network marker at -1; internalClose writes the same
        // value at shutdown.
        SdkPreferences.instance().putInt("sc_connected_network", -1);

        handleFirstStart();
        AppInitializer.init(application);

        RTPSocket.setUseDatagramChannel(true);

        AppContextHolder.instance().init(_appContext);

        // Must run before anything that calls ConnectionManager.instance(), because this step
        // creates the singleton.
        initFriendCallerServiceMediator();

        SdkPreferences.init(_appContext);
        GlobalCallPaneManager.instance().init(_appContext);

        IncomingCallProcessor.init();

        // Init JNI Wrapper
        RtpJNI.isLoaded();

        SdkPreferences.init(_appContext);

        initVideo();

        initUsableCodecs();

        initCam();
        initDefaultPreferences();

        // Starts SCOverlayService through registerBroadcastReceivers.
        registerBroadcastReceivers(_appContext);

        SCDownloadOberver.instance().subscribe();
        SCCustomEventHandler.instance().subscribe();
        SessionObserver.getInstance().register();
        SCVisibilityManager.instance().subscribe();
        SCMessageForwardHandler.instance().subscribe();
    }

    /**
     * Creates and initializes the ConnectionManager singleton and registers this object as its
     * listener, so onConnected and onDisconnected below receive its callbacks.
     */
    private void initFriendCallerServiceMediator() {
        ConnectionManager.create(true);
        ConnectionManager.instance().init(_appContext);
        ConnectionManager.instance().setServiceListener(this);
    }

    /**
     * Prefers the native CPU count. Any Throwable, including a native library that fails to load,
     * falls back to Runtime.availableProcessors. For example, a failed native call on a 4-core
     * device stores 4 and logs native false.
     */
    private void initCpuCores() {
        int cores = 0;
        boolean nativeLoaded = false;
        try {
            cores = NativeCpuFeatures.instance().safeGetCpuCount();
            nativeLoaded = true;
        } catch (Throwable e) {
            e.printStackTrace();
            cores = Runtime.getRuntime().availableProcessors();
        }
        CpuInfo.setCpuCount(cores);
        Ln.d("fc_tmp", "--- Cores: %d; native: %b", cores, nativeLoaded);

    }

    /**
     * Video is turned on when the device is multi-core ARMv7 or DeviceUtils reports video support.
     * The preference is only ever set to true here, so a true stored on an earlier run keeps video
     * enabled even if neither check passes now.
     */
    private void initVideo() {
        boolean enableVideo = CpuInfo.isMultiCore()
                && NativeCpuFeatures.instance().safeIsARMv7();

        if (enableVideo || DeviceUtils.isVideoSupported(_appContext)) {
            SdkPreferences.instance().putBoolean("sc_enable_video", true);
        }

        // With the preference unset and neither check passing, the default false gives videoOff
        // true, and VideoManager forces video off.
        boolean videoOff = !SdkPreferences.instance().getBoolean("sc_enable_video", false);

        VideoManager.forceVideoOff(videoOff);
        Ln.d("fc_tmp", " * * * * Force Video off: %b", videoOff);

        NativeRtpVideoHandler.setDefaultVideoCallActiviy(SCVideoCallActivity.class);
    }

    /**
     * Class.forName initializes AsyncTask on the thread running init, so its static state is set
     * up there rather than on whichever thread uses it first.
     */
    private void c2dmAsyncTaskWorkaround() {
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * The first-start flag defaults to true when absent. It is written false before handleCPI
     * runs, so a failure inside handleCPI is not retried on the next launch.
     */
    private void handleFirstStart() {
        try {
            boolean isFirstLaunch = (SdkPreferences.instance().getBoolean(
                    "sc_is_first_start", true));
            if (isFirstLaunch) {
                SdkPreferences.instance().putBoolean("sc_is_first_start", false);
                Aarki.instance().handleCPI(_appContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDefaultPreferences() {
    }

    /**
     * Creates the camera singleton on a separate thread; failures are only logged.
     */
    private void initCam() {
        new Thread() {
            @Override
            public void run() {
                try {
                    GlobalCam.getInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    /**
     * A null codec list leaves AndroidSipHandler's supported codecs unchanged.
     */
    private void initUsableCodecs() {
        AudioCodec[] codecs = PreferenceUtil.getUsableCodecs();
        if (codecs != null)
            AndroidSipHandler.setSupportedCodecs(codecs);
    }


    // ///////////////////////////////
    // IServiceListener
    //
    @Override
    public void onConnected() {
        // Only logs; connecting triggers no further work in this class.
        Ln.d("fc_service", "C2CallSDK::onConnected()");

    }

    /**
     * Any disconnect ends the process, even if stopping the service or the wifi guard throws.
     */
    @Override
    public void onDisconnected() {
        try {
            Ln.d("fc_service", "C2CallSDK::onDisconnected()");
            C2CallService.instance().stop();
            WifiConnectionGuard.instance().stop();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }


    /**
     * Returns the shared LayoutParams instance, so changes made by one caller are visible to every
     * other caller.
     */
    public WindowManager.LayoutParams getLayoutParams() {
        return wmlp;
    }

}
