/*
 * Runs one whole session through SCCoreFacade against a local BackendServer. The session covers
 * registration, a failed and then a good login, loading profile, credit and presence, and a
 * message from Ben on a SIP client of his own. It ends with re-login after a forbidden reply,
 * logout, and an empty profile event. The instance subscribes itself to the facade's events, and
 * each @SCEventCallback method stores the latest event of its type for the waits to poll. The
 * steps build on each other and must stay in this order.
 */
package com.belmevia.sdk.pub.facade;

import static com.belmevia.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.actai.sip.SipHandler;
import com.actai.sip.SipListener;
import com.belmevia.sdk.SdkTestSupport;
import com.belmevia.sdk.lib.c2callclient.AndroidSipHandler;
import com.belmevia.sdk.lib.c2callclient.C2CallConnection;
import com.belmevia.sdk.lib.core.ServiceManager;
import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.belmevia.sdk.lib.data.core.DataProviders;
import com.belmevia.sdk.lib.preferences.SdkPreferences;
import com.belmevia.sdk.pub.c2callclient.events.UserProfileEvent;
import com.belmevia.sdk.pub.client.APIResponse;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.events.SCIncomingBoardEvent;
import com.belmevia.sdk.pub.eventbus.events.SCProfileUpdateEvent;
import com.belmevia.sdk.pub.eventbus.events.SCStatusChangeEvent;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The session against the backend stand-in, as the app drives it through SCCoreFacade. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private BackendServer server;
    /**
     * These three fields are written by the event callbacks and read by the waitFor lambdas.
     */
    private SCStatusChangeEvent status;
    private SCIncomingBoardEvent incoming;
    private SCProfileUpdateEvent profileUpdate;

    @Before
    public void startBackend() throws Exception {
        // The backend reports USD as the currency of credits.
        server = new BackendServer("localhost", 0, 0, 0, 0).currency("USD").start();
        SdkTestSupport.initSdk();
        SdkPreferences.instance().putString("sc_server_url", server.getBaseUrl());
        // This is what makes the @SCEventCallback methods below receive events; teardown
        // unsubscribes so later tests do not deliver to this instance.
        SCCoreFacade.instance().subscribe(this);
    }

    @After
    public void stopBackend() {
        SCCoreFacade.instance().unsubscribe(this);
        // Logout happens while the server is still up, before it stops.
        SCCoreFacade.instance().logout();
        server.stop();
    }

    @SCEventCallback
    private void onEvent(SCStatusChangeEvent evt) {
        status = evt;
    }

    @SCEventCallback
    private void onEvent(SCIncomingBoardEvent evt) {
        incoming = evt;
    }

    @SCEventCallback
    private void onEvent(SCProfileUpdateEvent evt) {
        profileUpdate = evt;
    }

    @Test
    public void logsInReceivesDataAndMessagesLogsInAgainAfter403AndLogsOut() throws Exception {
        SCCoreFacade facade = SCCoreFacade.instance();
        assertEquals(0, facade.registerNewUser(new SCRegistrationData("Anna", "A", "US", "anna@test", "secret1", null)));
        assertEquals(0, facade.registerNewUser(new SCRegistrationData("Ben", "B", "US", "ben@test", "secret2", null)));

        // A wrong password gives a non-zero status and leaves the SDK logged out.
        assertNotEquals(0, facade.login("anna@test", "wrong", false));
        assertFalse(ConnectionManager.instance().isLoggedIn());

        assertEquals(0, facade.login("anna@test", "secret1", false));
        assertTrue(ConnectionManager.instance().isRegistered());
        // Registration is visible as soon as login returns, but the Online status comes later
        // through an event.
        assertTrue(waitFor(() -> status != null && status.getValue() == SCOnlineStatus.Online));
        // Profile and credits are loaded after login and arrive asynchronously.
        assertTrue(waitFor(() -> DataProviders.getProfile().get() != null && DataProviders.getCredits().getData() != null));
        assertEquals("anna@test", facade.getProfile().getEmail());

        // a second user, on a SIP client of its own, befriends Anna and writes to her
        C2CallConnection benApi = new C2CallConnection(server.getBaseUrl());
        APIResponse ben = benApi.getSessionKey("ben@test", "secret2", "16");
        benApi.setSessionKey(ben.getInfo("SessionKey"));
        benApi.invite("<Email>anna@test</Email>");
        String benId = ben.getInfo("UserId");
        // the friend list listener ignores a second list within 500 ms of the last
        assertTrue(waitFor(() -> {
            // Each try requests the list again, and the loop ends once Ben's row exists.
            facade.updateFriendList();
            return SCFriendData.dao().queryForId(benId) != null;
        }));
        AndroidSipHandler benSip = new AndroidSipHandler(ben.getInfo("SipHost") + ":" + ben.getInfo("SipPort"),
                Collections.singletonList(ben.getInfo("PortMapperHost") + ":" + ben.getInfo("PortMapperPort")),
                ben.getInfo("UserId"), ben.getInfo("SipDomain"));
        // Ben only needs to be present and to send, so his listener ignores every callback.
        assertTrue(benSip.connect(silentListener()));
        // Anna sees Ben as Online only after his SIP client has connected.
        assertTrue(waitFor(() -> DataProviders.getPresence().getData().get(benId) == SCOnlineStatus.Online));

        // "post-1" becomes the id of the stored board event.
        assertTrue(benSip.sendMessage(ConnectionManager.instance().getClient().getUserid(), "post-1", "Hello Anna"));
        // Both must happen: the stored row and the bus event.
        assertTrue(waitFor(() -> SCBoardEventData.dao().queryForId("post-1") != null && incoming != null));
        assertEquals("Hello Anna", SCBoardEventData.dao().queryForId("post-1").getDescription());
        assertEquals(benId, incoming.getMessage().getUserid());
        benSip.shutdown();

        // a forbidden request (here: a stale session key) makes the SDK log in again
        SdkPreferences.instance().putString("sc_login_email", "anna@test");
        SdkPreferences.instance().putString("sc_login_password", "secret1");
        C2CallConnection stale = ConnectionManager.instance().getApi();
        // The stale key makes the next request be refused.
        stale.setSessionKey("stale");
        // Any request that carries the key works here; the credit update is one.
        facade.updateCredit();
        // Re-login is done when ConnectionManager holds a new API object rather than stale, is
        // registered again, and no login is still running.
        assertTrue(waitFor(() -> ConnectionManager.instance().getApi() != stale && ConnectionManager.instance().isRegistered()
                && !ServiceManager.getInstance().isLoginInProgress()));

        assertTrue(facade.logout());
        assertFalse(ConnectionManager.instance().isLoggedIn());
        assertFalse(ConnectionManager.instance().isRegistered());
        // After logout, auto login is no longer possible.
        assertFalse(facade.isAutoLoginPossible());

        // a profile event without a profile clears it and still tells the screens
        profileUpdate = null;
        ConnectionManager.instance().fireEvent(new UserProfileEvent(null));
        assertTrue(waitFor(() -> profileUpdate != null && profileUpdate.getValue() == null && facade.getProfile() == null));
    }

    /**
     * Returns null from every method, which serves the listener's void callbacks.
     */
    private static SipListener silentListener() {
        return (SipListener) Proxy.newProxyInstance(SipListener.class.getClassLoader(), new Class<?>[] {SipListener.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return null;
                    }
                });
    }
}
