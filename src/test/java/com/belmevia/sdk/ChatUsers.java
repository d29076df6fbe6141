/*
 * A JUnit rule. Before each test it starts a BackendServer on localhost, points the SDK at its
 * URL, registers and logs in a user, and waits until the SDK is registered and has profile and
 * credit data. friend() then adds users who invite the logged-in user, connect a SIP handler of
 * their own and are awaited as online. after() restores any replaced notifier, shuts down the
 * friends' SIP handlers, logs out and stops the server.
 */
package com.belmevia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.belmevia.sdk.SdkTestSupport.waitFor;

import com.actai.sip.SipHandler;
import com.actai.sip.SipListener;
import com.belmevia.sdk.lib.c2callclient.AndroidSipHandler;
import com.belmevia.sdk.lib.c2callclient.C2CallConnection;
import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.belmevia.sdk.lib.data.core.DataProviders;
import com.belmevia.sdk.lib.preferences.SdkPreferences;
import com.belmevia.sdk.pub.client.APIResponse;
import com.belmevia.sdk.pub.common.SCOnlineStatus;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.notifictaions.INotifier;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;

import org.junit.rules.ExternalResource;

/**
 * A test rule: the backend stand-in in-process, Anna logged in through the SDK, and her friends,
 * each on a SIP client of their own that records the texts, typing notices and calls it gets.
 */
public class ChatUsers extends ExternalResource {
    public BackendServer server;
    private final List<Friend> friends = new CopyOnWriteArrayList<Friend>();
    private INotifier sdkNotifier;

    @Override
    protected void before() throws Exception {
        server = new BackendServer("localhost", 0, 0, 0, 0).currency("USD").start();
        SdkTestSupport.initSdk();
        // Set before the first register call, so every request below goes to this server's URL.
        SdkPreferences.instance().putString("sc_server_url", server.getBaseUrl());
        SCCoreFacade facade = SCCoreFacade.instance();
        // A return code of zero from registerNewUser and from login counts as success; any other
        // code fails the rule before the test runs.
        assertEquals(0, facade.registerNewUser(new SCRegistrationData("Anna", "A", "US", "anna@test", "secret", null)));
        assertEquals(0, facade.login("anna@test", "secret", false));
        // Returning from login is not enough: the rule waits until the connection is registered
        // and profile and credit data are present.
        assertTrue(waitFor(() -> ConnectionManager.instance().isRegistered() && DataProviders.getProfile().get() != null
                && DataProviders.getCredits().getData() != null));
        // the SDK, and with it its database, outlives a test
        SCBoardEventData.dao().deleteBuilder().delete();
    }

    /** A friend of Anna's, online on a SIP client of its own. */
    public class Friend {
        public final String id;
        public final AndroidSipHandler sip;
        public final C2CallConnection api;
        public final List<String> texts = new CopyOnWriteArrayList<String>();
        public final List<String> typing = new CopyOnWriteArrayList<String>();
        /** The line of the last call that rang. */
        public volatile SipHandler.Line ringing;

        Friend(String name, String email) throws Exception {
            // Each friend is registered through the shared facade, then works only through its own
            // API connection and SIP handler.
            assertEquals(0, SCCoreFacade.instance().registerNewUser(new SCRegistrationData(name, "B", "US", email, "secret", null)));
            api = new C2CallConnection(server.getBaseUrl());
            APIResponse session = api.getSessionKey(email, "secret", "16");
            api.setSessionKey(session.getInfo("SessionKey"));
            // After the invite, the friend list is refreshed repeatedly until the friend's id is
            // found in the database.
            api.invite("<Email>anna@test</Email>");
            id = session.getInfo("UserId");
            assertTrue(waitFor(() -> {
                SCCoreFacade.instance().updateFriendList();
                return SCFriendData.dao().queryForId(id) != null;
            }));
            // Built from the session's SIP host, port and domain, with one port-mapper address.
            sip = new AndroidSipHandler(session.getInfo("SipHost") + ":" + session.getInfo("SipPort"),
                    Collections.singletonList(session.getInfo("PortMapperHost") + ":" + session.getInfo("PortMapperPort")),
                    id, session.getInfo("SipDomain"));
            // A dynamic proxy implements SipListener. It records a message's text from its sixth
            // argument, a typing notice from its first argument and a ringing call's line from its
            // third, and ignores every other callback.
            assertTrue(sip.connect((SipListener) Proxy.newProxyInstance(SipListener.class.getClassLoader(), new Class<?>[] {SipListener.class},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            if (method.getName().equals("message")) texts.add((String) args[5]);
                            if (method.getName().equals("typing")) typing.add((String) args[0]);
                            if (method.getName().equals("ring")) ringing = (SipHandler.Line) args[2];
                            return null;
                        }
                    })));
            // Construction returns only once the SDK sees the friend as online, so a test can
            // write straight away.
            assertTrue(waitFor(() -> DataProviders.getPresence().getData().get(id) == SCOnlineStatus.Online));
        }

        /** Writes to Anna. */
        public void write(String postid, String text) {
            // Sends a SIP message to the logged-in user's id, with postid passed through; a failed
            // send fails the test.
            assertTrue(sip.sendMessage(ConnectionManager.instance().getClient().getUserid(), postid, text));
        }
    }

    public Friend friend(String name, String email) throws Exception {
        Friend friend = new Friend(name, email);
        // Kept so that after() can shut its SIP handler down.
        friends.add(friend);
        return friend;
    }

    /** Shows the SDK's notifications through notifier until the test ends. */
    public void notifyWith(INotifier notifier) {
        // Keeps the SDK's current notifier so that after() can put it back.
        sdkNotifier = C2CallSdk.notifier();
        C2CallSdk.instance().setNotifier(notifier);
    }

    @Override
    protected void after() {
        // Restored only if notifyWith was called.
        if (sdkNotifier != null) C2CallSdk.instance().setNotifier(sdkNotifier);
        // Friends disconnect first, then the user logs out, and the server stops last, once its
        // clients are done.
        for (Friend friend : friends) friend.sip.shutdown();
        SCCoreFacade.instance().logout();
        server.stop();
    }
}
