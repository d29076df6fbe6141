/*
 * Tests the address-book tab and the address-book upload against a local BackendServer. Three
 * contacts are seeded into the registered contacts provider; Anna and Ben are registered; Ben's
 * own number is set through his direct connection; then Anna logs in through SCCoreFacade. Each
 * test runs UploadAddressbookTask synchronously before it checks anything, so the backend has
 * matched the uploaded numbers first. The first test checks the tab's rows, app-user marks,
 * section headers and search. The second checks which friendships the upload creates and that an
 * unchanged address book is not sent again.
 */
package com.jalnomex.app.avoo.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.jalnomex.app.avoo.ui.fragments.FriendsFragmentTest.row;
import static com.jalnomex.app.avoo.ui.fragments.FriendsFragmentTest.text;
import static com.belmevia.sdk.SdkTestSupport.waitFor;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belmevia.sdk.SdkTestSupport;
import com.belmevia.sdk.lib.c2callclient.C2CallConnection;
import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.belmevia.sdk.lib.preferences.SdkPreferences;
import com.belmevia.sdk.pub.client.APIResponse;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.fragments.SCContactsFragment;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContext;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.core.Pref;
import com.jalnomex.app.avoo.util.UploadAddressbookTask;

import addressbook.AddressBookProvider;
import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The address-book tab and the address-book upload, against the backend stand-in and the
 * address-book stand-in with three contacts: Alice's number is Ben's, Bob's nobody's, Carol has none.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {
    /**
     * Ben's own connection and user id let the tests look at the backend from his side,
     * independent of the SDK session that belongs to Anna.
     */
    private BackendServer server;
    private C2CallConnection ben;
    private String benId;

    /** Hosts the address-book tab as MainActivity does. */
    public static class Host extends Activity implements SCContactsFragment.Callbacks, ILoaderHandlerContext {
        ContactsFragment fragment;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            fragment = ContactsFragment.create(R.layout.sc_contacts);
            // commitNow adds the fragment synchronously, so its views exist when Robolectric's
            // setup() returns and findViewById finds the list and the filter.
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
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
    public void seedAndLogIn() throws Exception {
        // Registering the provider under the ContactsContract authority routes the inserts in
        // contact() and the upload's reads to the same provider instance; it must come before the
        // first contact() call.
        Robolectric.setupContentProvider(AddressBookProvider.class, ContactsContract.AUTHORITY);
        contact("Alice Adams", Phone.CONTENT_ITEM_TYPE, "(555) 123-4567");
        contact("Bob Brown", Phone.CONTENT_ITEM_TYPE, "+49 30 1234567");
        contact("Carol Cole", Email.CONTENT_ITEM_TYPE, "carol@example.org");

        server = new BackendServer("localhost", 0, 0, 0, 0).start();
        SdkTestSupport.initSdk();
        // the SDK keeps the first test's context, and so its preferences: no upload before this test
        Pref.setLastAddressbookDataCount(-1);
        // The SDK is pointed at this server only after initSdk, and before any register or login
        // call that needs it.
        SdkPreferences.instance().putString("sc_server_url", server.getBaseUrl());
        SCCoreFacade facade = SCCoreFacade.instance();
        // registerNewUser returns 0 on success; any other value fails setup before a test runs.
        assertEquals(0, facade.registerNewUser(new SCRegistrationData("Anna", "A", "US", "anna@test", "secret1", null)));
        assertEquals(0, facade.registerNewUser(new SCRegistrationData("Ben", "B", "US", "ben@test", "secret2", null)));
        ben = new C2CallConnection(server.getBaseUrl());
        APIResponse session = ben.getSessionKey("ben@test", "secret2", "16");
        ben.setSessionKey(session.getInfo("SessionKey"));
        benId = session.getInfo("UserId");
        // The upload is expected to match Alice's locally written "(555) 123-4567" against this
        // international number, which is how Alice becomes an app user.
        ben.updateUserProfile("<Profile><OwnNumber>+15551234567</OwnNumber></Profile>");
        // Anna logs in last, so the SDK acts as Anna while Ben acts only through his own
        // connection.
        assertEquals(0, facade.login("anna@test", "secret1", false));
    }

    @After
    public void stopBackend() {
        // Logout comes before the server stops, and it clears the session of the SDK singleton,
        // which outlives this test.
        SCCoreFacade.instance().logout();
        server.stop();
    }

    @Test
    public void listsTheContactsWithANumberMarksAppUsersAndSearchNarrowsThem() throws Exception {
        // The upload finishes before the tab is built, so the backend already knows which numbers
        // belong to users when the list loads.
        new UploadAddressbookTask().run();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ListView list = (ListView) host.findViewById(R.id.sc_list);
        // The filter input stays hidden until the search menu item is selected.
        assertEquals(View.GONE, host.findViewById(R.id.sc_edit_filter).getVisibility());
        // The list loads asynchronously, hence waitFor. Two rows are expected because Carol has
        // only an email and no number. The condition also waits for Alice's status view, since the
        // app-user mark can arrive after the rows.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2
                && row(list, "Alice Adams").findViewById(R.id.sc_listitem_status).getVisibility() == View.VISIBLE));
        assertEquals(host.getString(R.string.avo_contact_app_user), text(row(list, "Alice Adams"), R.id.sc_listitem_status));
        assertEquals(View.GONE, row(list, "Bob Brown").findViewById(R.id.sc_listitem_status).getVisibility());
        // The section header is the first letter of the display name, so "Alice Adams" falls under
        // "A".
        assertEquals("A", text(row(list, "Alice Adams"), R.id.sc_list_section_header));

        // Calling onOptionsItemSelected with a RoboMenuItem runs the fragment's menu handling
        // without inflating a menu.
        host.fragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_contacts_search));
        EditText filter = (EditText) host.findViewById(R.id.sc_edit_filter);
        assertEquals(View.VISIBLE, filter.getVisibility());
        // "bo" occurs in "Bob Brown" only when case is ignored ("Bo"), so this also checks that
        // the filter ignores case; "Alice Adams" does not match.
        filter.setText("bo");
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1 && row(list, "Bob Brown") != null));
    }

    @Test
    public void theUploadSendsTheNumbersOnceAndTheirUsersBecomeFriends() throws Exception {
        new UploadAddressbookTask().run();
        // After a single upload, Ben's backend friend list already holds Anna, because the upload
        // matched Alice's number to Ben.
        assertTrue(ben.getFriends().contains("anna@test"));
        // (the friend list read at login was less than 500 ms before)
        assertTrue(waitFor(() -> SCFriendData.dao().queryForId(benId) != null));

        // the same address book again: nothing is sent, so the friendship Ben ends stays ended
        assertTrue(ConnectionManager.instance().getApi().removeFriend(benId));
        new UploadAddressbookTask().run();
        // If the second run had sent the same numbers again, the match would restore the
        // friendship and this assertion would fail.
        assertFalse(ben.getFriends().contains("anna@test"));
    }

    /**
     * Writes one contact as the provider expects it: a Contacts row for the name, then a Data row
     * linked to it by CONTACT_ID, with the mimetype deciding whether DATA1 is a phone number or an
     * email.
     */
    private static void contact(String name, String mimetype, String value) {
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        // parseId takes the new contact's id from the URI that insert returns; the Data row below
        // needs that id.
        long id = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact));
        ContentValues data = new ContentValues();
        data.put(ContactsContract.Data.CONTACT_ID, id);
        data.put(ContactsContract.Data.MIMETYPE, mimetype);
        data.put(ContactsContract.Data.DATA1, value);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, data);
    }
}
