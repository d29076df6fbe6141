/*
 * Runs calls end to end from the call bar screen against a local BackendServer, with a second
 * user, Ben, as the callee on an AndroidSipHandler of his own. Setup registers Anna and Ben and
 * has Ben invite Anna. It then connects Ben's SIP client with a listener that records every event,
 * and logs Anna in through SCCoreFacade. Each test opens the call bar from a plain host activity
 * and turns the intent it started into a real SCCallbarFragmentActivity. It then waits on the
 * status text and the facade's call state. Teardown shuts Ben down, logs Anna out and stops the
 * server.
 */
package com.belmevia.sdk.pub.activities;

import static com.belmevia.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.actai.sip.SipHandler;
import com.actai.sip.SipListener;
import com.belmevia.sdk.R;
import com.belmevia.sdk.SdkTestSupport;
import com.belmevia.sdk.SipTestRunner;
import com.belmevia.sdk.lib.c2callclient.AndroidSipHandler;
import com.belmevia.sdk.lib.c2callclient.C2CallConnection;
import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.belmevia.sdk.lib.preferences.SdkPreferences;
import com.belmevia.sdk.pub.client.APIResponse;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.SCGroupCallStartHandler;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.facade.SCCoreFacade;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Calls from the call bar as the app opens it, against the backend stand-in; the callee on a SIP client of its own. */
@RunWith(SipTestRunner.class)
public class CallbarTest {
    private BackendServer server;
    private AndroidSipHandler benSip;
    /**
     * Names of every SipListener method called on Ben, written from the listener while waitFor
     * polls it on the test thread.
     */
    private final List<String> benEvents = new CopyOnWriteArrayList<String>();
    /**
     * The line passed as the third argument of ring, later handed to answer.
     */
    private volatile SipHandler.Line benLine;
    private String benId;
    private Activity host;

    @Before
    public void logInAnnaAndBen() throws Exception {
        server = new BackendServer("localhost", 0, 0, 0, 0).start();
        SdkTestSupport.initSdk();
        // The server URL must be stored before any facade call, so registration and login reach
        // this server.
        SdkPreferences.instance().putString("sc_server_url", server.getBaseUrl());
        SCCoreFacade facade = SCCoreFacade.instance();
        assertEquals(0, facade.registerNewUser(new SCRegistrationData("Anna", "A", "US", "anna@test", "secret1", null)));
        assertEquals(0, facade.registerNewUser(new SCRegistrationData("Ben", "B", "US", "ben@test", "secret2", null)));
        C2CallConnection benApi = new C2CallConnection(server.getBaseUrl());
        // Ben works through a raw API connection of his own, which leaves the facade's session
        // free for Anna.
        APIResponse ben = benApi.getSessionKey("ben@test", "secret2", "16");
        benApi.setSessionKey(ben.getInfo("SessionKey"));
        benApi.invite("<Email>anna@test</Email>");
        benId = ben.getInfo("UserId");
        // Ben's SIP client is built from the SIP host, port mapper and domain listed in his
        // session-key reply.
        benSip = new AndroidSipHandler(ben.getInfo("SipHost") + ":" + ben.getInfo("SipPort"),
                Collections.singletonList(ben.getInfo("PortMapperHost") + ":" + ben.getInfo("PortMapperPort")),
                benId, ben.getInfo("SipDomain"));
        assertTrue(benSip.connect((SipListener) Proxy.newProxyInstance(SipListener.class.getClassLoader(),
                new Class<?>[] {SipListener.class}, (proxy, method, args) -> {
                    // benLine is set before "ring" is recorded, so a wait that sees "ring" also
                    // finds the line ready.
                    if (method.getName().equals("ring")) benLine = (SipHandler.Line) args[2];
                    benEvents.add(method.getName());
                    return null;
                })));
        assertEquals(0, facade.login("anna@test", "secret1", false));
        // The host's shadow records the intents it starts, and openStartedCallbar reads them from
        // there.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        benSip.shutdown();
        SCCoreFacade.instance().logout();
        server.stop();
    }

    @Test
    public void callsAFriendThatRingsAndAnswersThenHangsUpOnBothSides() throws Exception {
        // With StartType.Activity the call bar arrives as a started intent on the host, not as a
        // shown screen.
        C2CallSdk.startControl().openCallbar(host, null, benId, R.layout.sc_callbar, StartType.Activity);
        SCCallbarFragmentActivity screen = openStartedCallbar();
        assertEquals(benId, screen.getUserid());
        // The call itself is placed through the facade; the screen only reflects its state.
        assertTrue(SCCoreFacade.instance().call(benId, false, false));

        assertTrue(waitFor(() -> benEvents.contains("ring")));
        assertTrue(waitFor(() -> status(screen).equals(screen.getString(R.string.sc_call_status_ringing))));
        // Answering is safe only after the ring wait, because that is when benLine was set.
        benSip.answer(benLine);
        assertTrue(waitFor(() -> status(screen).equals(screen.getString(R.string.sc_call_status_connected))));
        assertTrue(SCCoreFacade.instance().isCallRunning());

        // The click finishes the screen at once, while Ben's hungUp and the end of the call arrive
        // asynchronously and are waited for.
        screen.findViewById(R.id.sc_callbar_btn_hangup).performClick();
        assertTrue(waitFor(() -> benEvents.contains("hungUp")));
        assertTrue(screen.isFinishing());
        assertTrue(waitFor(() -> !SCCoreFacade.instance().isCallRunning()));
    }

    @Test
    public void startsTheCallOfAGroupThatTheStandInAnswers() throws Exception {
        // The group is created over Anna's own API session with Ben as its member, and a null id
        // means creation failed.
        String groupId = ConnectionManager.instance().getApi()
                .createGroup("<Group><Name>Team</Name><Members><Member>" + benId + "</Member></Members></Group>");
        assertNotNull(groupId);
        new SCGroupCallStartHandler(false).onGroupCallStarted(host, groupId);
        SCCallbarFragmentActivity screen = openStartedCallbar();
        assertEquals(groupId, screen.getUserid());

        // Ben does not answer in this test, so reaching connected depends on the server answering
        // the group call.
        assertTrue(waitFor(() -> status(screen).equals(screen.getString(R.string.sc_call_status_connected))));
        assertTrue(SCCoreFacade.instance().isCallRunning());
        screen.findViewById(R.id.sc_callbar_btn_hangup).performClick();
        assertTrue(screen.isFinishing());
        assertTrue(waitFor(() -> !SCCoreFacade.instance().isCallRunning()));
    }

    private SCCallbarFragmentActivity openStartedCallbar() {
        // getNextStartedActivity takes the oldest recorded intent off the queue, so each call must
        // follow exactly one start.
        return Robolectric.buildActivity(SCCallbarFragmentActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static String status(Activity screen) {
        // Reads the call status text that the waits compare against string resources.
        return ((TextView) screen.findViewById(R.id.sc_callbar_txt_status)).getText().toString();
    }
}
