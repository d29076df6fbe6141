/*
 * Tests the friends tab as MainActivity hosts it, against a local BackendServer with three
 * registered users. Anna uses the SDK and the Host activity. Ben and Carl act through their own
 * C2CallConnection sessions, which send invites and read their friend lists. Ben can also come
 * online through a raw SIP handler to drive presence. Invites are sent before Anna logs in, so her
 * friend list holds them from the start. The shared row() and text() helpers find list rows by
 * displayed name; ContactsFragmentTest imports them.
 */
package com.jalnomex.app.avoo.ui.fragments;

import static com.belmevia.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actai.sip.SipListener;
import com.belmevia.sdk.SdkTestSupport;
import com.belmevia.sdk.lib.c2callclient.AndroidSipHandler;
import com.belmevia.sdk.lib.c2callclient.C2CallConnection;
import com.belmevia.sdk.lib.preferences.SdkPreferences;
import com.belmevia.sdk.pub.client.APIResponse;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.fragments.SCFriendsFragment;
import com.belmevia.sdk.pub.fragments.communication.IFriendsFragmentCommunictation;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContext;
import com.jalnomex.app.avoo.R;

import java.lang.reflect.Proxy;
import java.util.Collections;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The friends tab as MainActivity hosts it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FriendsFragmentTest {
    private BackendServer server;

    /** Hosts the friends tab as MainActivity does. */
    public static class Host extends Activity implements SCFriendsFragment.Callbacks, ILoaderHandlerContext {
        /**
         * Kept so the tests can call onOptionsItemSelected on the fragment directly.
         */
        FriendsFragment fragment;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            fragment = FriendsFragment.create(R.layout.sc_friends);
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }

        /**
         * These callbacks are left empty; the tests check the list and the activities the fragment
         * starts.
         */
        public void onRegisterFriendsCommunictation(IFriendsFragmentCommunictation communication) {
        }

        public void onShowBoard(String uid) {
        }

        public void onShowContactDetail(String address, int index) {
        }

        public void onShowGroupDetail(SCFriendGroup group) {
        }

        public void onControllerEvent(SCBaseControllerEvent event) {
        }

        /**
         * Loaders started for the fragment run against the host activity itself.
         */
        public Context getLoaderContext() {
            return this;
        }
    }

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer("localhost", 0, 0, 0, 0).start();
        SdkTestSupport.initSdk();
        SdkPreferences.instance().putString("sc_server_url", server.getBaseUrl());
        // All three users are registered up front, and nobody is logged in until each test has
        // arranged its invites.
        assertEquals(0, SCCoreFacade.instance().registerNewUser(new SCRegistrationData("Anna", "A", "US", "anna@test", "secret1", null)));
        assertEquals(0, SCCoreFacade.instance().registerNewUser(new SCRegistrationData("Ben", "B", "US", "ben@test", "secret2", null)));
        assertEquals(0, SCCoreFacade.instance().registerNewUser(new SCRegistrationData("Carl", "C", "US", "carl@test", "secret3", null)));
    }

    @After
    public void stopBackend() {
        SCCoreFacade.instance().logout();
        server.stop();
    }

    @Test
    public void listsFriendsWithPresenceFiltersAndDeletesAfterConfirmation() throws Exception {
        // Ben and Carl each invite Anna by email from their own sessions before her login.
        C2CallConnection ben = session("ben@test", "secret2");
        ben.invite("<Email>anna@test</Email>");
        C2CallConnection carl = session("carl@test", "secret3");
        carl.invite("<Email>anna@test</Email>");
        assertEquals(0, SCCoreFacade.instance().login("anna@test", "secret1", false));
        // Friends reach the local table asynchronously after login, so the test waits until both
        // rows are stored.
        assertTrue(waitFor(() -> SCFriendData.dao().countOf() == 2));

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ListView list = (ListView) host.findViewById(R.id.sc_list);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // A friend without a live SIP registration shows as Offline.
        assertEquals("Offline", text(row(list, "Ben B"), R.id.sc_listitem_status));

        // Ben comes online: presence redraws his row
        AndroidSipHandler benSip = sip("ben@test", "secret2");
        assertTrue(waitFor(() -> "Online".equals(text(row(list, "Ben B"), R.id.sc_listitem_status))));
        assertEquals(host.getResources().getColor(R.color.avo_blue),
                ((TextView) row(list, "Ben B").findViewById(R.id.sc_listitem_status)).getCurrentTextColor());
        assertEquals("Offline", text(row(list, "Carl C"), R.id.sc_listitem_status));
        // Ben's SIP client is shut down so it does not keep running through the steps that follow.
        benSip.shutdown();

        // the search item shows the filter input, which narrows the list
        host.fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search));
        EditText filter = (EditText) host.findViewById(R.id.sc_edit_filter);
        assertEquals(View.VISIBLE, filter.getVisibility());
        // "car" matches only "Carl C".
        filter.setText("car");
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1 && row(list, "Carl C") != null));
        host.fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_search));
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));

        // a long tap chooses Carl; deleting asks first, OK removes him at the backend and from the list
        row(list, "Carl C").performLongClick();
        View delete = host.findViewById(R.id.sc_friends_btn_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        assertEquals(host.getString(R.string.dlg_confirm_deletion_text), shadowOf(confirm).getMessage().toString());
        // Until the dialog is confirmed, both rows stay.
        assertEquals(2, list.getAdapter().getCount());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1 && row(list, "Ben B") != null));
        // Only the chosen friend is removed at the backend: Carl's friendship with Anna is gone
        // and Ben's is kept.
        assertTrue(!carl.getFriends().contains("anna@test"));
        assertTrue(ben.getFriends().contains("anna@test"));
        assertEquals(View.GONE, delete.getVisibility());
    }

    @Test
    public void addsAFriendByEmailAndCreatesAGroupFromTwoFriends() throws Exception {
        // Only Ben invites this time; Carl's session is kept to check his friend list after Anna
        // adds him.
        session("ben@test", "secret2").invite("<Email>anna@test</Email>");
        C2CallConnection carl = session("carl@test", "secret3");
        assertEquals(0, SCCoreFacade.instance().login("anna@test", "secret1", false));
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ListView list = (ListView) host.findViewById(R.id.sc_list);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));

        // add a friend: the dialog's first row opens the add-friend screen
        Activity screen = chooseInAddFriendDialog(host, 0);
        ((EditText) screen.findViewById(R.id.sc_invite_edit_email)).setText("carl@test");
        screen.findViewById(R.id.sc_invite_btn_send).performClick();
        // Sending the invite adds Carl to Anna's list, to Carl's list at the backend, and finishes
        // the screen.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2 && row(list, "Carl C") != null));
        assertTrue(carl.getFriends().contains("anna@test"));
        assertTrue(screen.isFinishing());

        // create a group: its third row opens the group screen, which lists the friends to choose
        screen = chooseInAddFriendDialog(host, 2);
        ListView friends = (ListView) screen.findViewById(R.id.sc_list);
        // The group screen offers both of Anna's friends to choose from.
        assertTrue(waitFor(() -> friends.getAdapter() != null && friends.getAdapter().getCount() == 2));
        // Plain taps mark the two friends as members of the new group.
        row(friends, "Ben B").performClick();
        row(friends, "Carl C").performClick();
        ((EditText) screen.findViewById(R.id.sc_addgroup_edit_name)).setText("Team");
        screen.findViewById(R.id.sc_addgroup_btn_create).performClick();
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 3 && row(list, "Team") != null));
        // A group's row shows "Group" as its status, and the new group also appears by name in
        // Carl's backend friend list.
        assertEquals("Group", text(row(list, "Team"), R.id.sc_listitem_status));
        assertTrue(carl.getFriends().contains("Team"));
    }

    /** Opens the add-friend dialog from the menu, taps its row at index and starts the screen that opens. */
    private static Activity chooseInAddFriendDialog(Host host, int index) {
        host.fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_add_friend));
        // The dialog's content view holds the choice list as its first child.
        ListView choices = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(choices).performItemClick(index);
        // The started intent is consumed here and the screen is built from it, since Robolectric
        // does not launch it.
        Intent started = shadowOf(host).getNextStartedActivity();
        return (Activity) Robolectric.buildActivity(classOf(started), started).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens a session for another user on a separate connection and stores the returned key on it,
     * so later calls act as that user.
     */
    private C2CallConnection session(String email, String password) {
        C2CallConnection api = new C2CallConnection(server.getBaseUrl());
        api.setSessionKey(api.getSessionKey(email, password, "16").getInfo("SessionKey"));
        return api;
    }

    private AndroidSipHandler sip(String email, String password) {
        // The session response supplies the SIP host and port, the port-mapper host and port, the
        // user id and the SIP domain that the handler needs.
        APIResponse s = new C2CallConnection(server.getBaseUrl()).getSessionKey(email, password, "16");
        AndroidSipHandler handler = new AndroidSipHandler(s.getInfo("SipHost") + ":" + s.getInfo("SipPort"),
                Collections.singletonList(s.getInfo("PortMapperHost") + ":" + s.getInfo("PortMapperPort")),
                s.getInfo("UserId"), s.getInfo("SipDomain"));
        // The dynamic proxy returns null for every SipListener call, so incoming events are
        // ignored; only a successful connect matters.
        assertTrue(handler.connect((SipListener) Proxy.newProxyInstance(SipListener.class.getClassLoader(),
                new Class<?>[] {SipListener.class}, (proxy, method, args) -> null)));
        return handler;
    }

    /** The list's row that shows name, or null. */
    static View row(ListView list, String name) {
        // populateItems lays out the adapter's rows as children, which the loop then reads by
        // index.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first child whose name view shows exactly name is returned.
            if (name.equals(text(list.getChildAt(i), R.id.sc_listitem_name))) return list.getChildAt(i);
        }
        return null;
    }

    static String text(View row, int id) {
        // A null row gives null instead of throwing, so waitFor conditions such as
        // "Online".equals(text(...)) keep polling until the row exists.
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }
}
