/*
 * Checks ORMLite-backed storage in three ways: writing through DatabaseHelper and the data classes
 * and reading back through DAOs, querying through C2CallContentProvider with change notification,
 * and filling the friend table from a FriendsEvent. The helper is fetched before each test and
 * closed after it.
 */
package com.belmevia.sdk.pub.db;

import static com.belmevia.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import com.belmevia.sdk.SdkTestSupport;
import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.belmevia.sdk.pub.c2callclient.events.FriendsEvent;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.data.SCPhoneData;
import com.belmevia.sdk.pub.db.provider.C2CallContentProvider;
import com.belmevia.sdk.pub.db.util.core.DatabaseHelper;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private Context context;
    private DatabaseHelper helper;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        helper = DatabaseHelper.instance(context);
    }

    @After
    public void tearDown() {
        helper.close();
    }

    /** Stores a friend the way the friend-list update does: numbers first, then the friend. */
    private void storeFriend(String id, String name, String... numbers) throws Exception {
        SCFriendData friend = new SCFriendData(id);
        friend.setDisplayName(name);
        for (String n : numbers) {
            friend.getPhoneNumbers().add(new SCPhoneData(n));
        }
        // Called once all numbers are added and before any row is stored, matching the order the
        // friend-list update uses.
        friend.linkForeignCollections();
        Dao<SCPhoneData, Long> daoPhone = helper.getDao(SCPhoneData.class);
        for (SCPhoneData p : friend.getPhoneNumbers()) {
            // createOrUpdate makes a repeated store with the same id update the row instead of
            // failing.
            daoPhone.createOrUpdate(p);
        }
        // The friend goes through the observable DAO, while the phone rows used the plain one.
        helper.getObservableDao(SCFriendData.class).createOrUpdate(friend);
    }

    private void storeMessage(String id, String userid, String text, long time) throws Exception {
        // The friend id is passed as both user fields, and the event type is MessageIn.
        new SCBoardEventData(id, userid, userid, text, SCBoardEventType.MessageIn, null, time).getManager().storeSelf(true);
    }

    @Test
    public void friendWithNumbersAndMessageAreReadBack() throws Exception {
        storeFriend("u1", "Anna", "+4911", "+4922");
        storeMessage("m1", "u1", "hello", 1000L);

        SCFriendData friend = SCFriendData.dao().queryForId("u1");
        assertEquals("Anna", friend.getDisplayName());
        assertTrue(friend.getManager().hasPhoneNumbers());
        // Both stored numbers come back through the friend's collection.
        assertEquals(2, friend.getPhoneNumbers().size());

        SCBoardEventData message = SCBoardEventData.dao().queryForId("m1");
        assertEquals("hello", message.getDescription());
        assertEquals("u1", message.getManager().getFriendId());
        assertEquals(SCBoardEventType.MessageIn, message.getManager().getEventType());
        // queries name the type as text, as the premium list does
        assertEquals(1, SCBoardEventData.dao().queryBuilder().where().in("type", "MessageIn", "MessageOut").countOf());
    }

    @Test
    public void providerFindsRowsAndTellsObserversOfChanges() throws Exception {
        // The authority is set first; the provider is then registered under the package name plus
        // ".provider", and the content URIs below are built from that.
        C2CallContentProvider.initAuthority(context.getPackageName());
        Robolectric.setupContentProvider(C2CallContentProvider.class, context.getPackageName() + ".provider");
        storeFriend("u1", "Anna");
        storeMessage("m1", "u1", "hello", 1000L);
        ContentResolver resolver = context.getContentResolver();
        Uri friends = C2CallContentProvider.getContentUri(SCFriendData.class);
        Uri board = C2CallContentProvider.getContentUri(SCBoardEventData.class);

        // The friend id is matched through the _id column.
        Cursor c = resolver.query(friends, null, "_id=?", new String[] { "u1" }, null);
        assertTrue(c.moveToFirst());
        assertEquals("Anna", c.getString(c.getColumnIndexOrThrow("displayname")));
        c.close();
        // Newest first by timevalue; with a single message the first row is m1.
        c = resolver.query(board, SCBoardEventData.PROJECTION_ALL, "userid=?", new String[] { "u1" }, "timevalue DESC");
        assertTrue(c.moveToFirst());
        assertEquals("hello", c.getString(c.getColumnIndexOrThrow("description")));
        // The event type is stored as its name in text.
        assertEquals("MessageIn", c.getString(c.getColumnIndexOrThrow("type")));
        c.close();

        // A one-element array lets the anonymous observer set a flag that the test reads.
        final boolean[] told = { false };
        // With a null handler, onChange runs on the notifying thread, so the flag is already set
        // when storeMessage returns and no wait is needed.
        resolver.registerContentObserver(board, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                told[0] = true;
            }
        });
        storeMessage("m2", "u1", "again", 2000L);
        assertTrue(told[0]);
    }

    @Test
    public void friendListKeepsEveryFriendWithoutAnEmail() throws Exception {
        SdkTestSupport.initSdk();
        // as the friend list reads them from <Email/>
        List<SCFriendData> friends = new ArrayList<SCFriendData>();
        for (String id : new String[] { "u1", "u2" }) {
            SCFriendData friend = new SCFriendData(id);
            // Both friends share the same empty email, and the test expects neither to be dropped.
            friend.setEmail("");
            friends.add(friend);
        }
        // the listener reads a second list within 500 ms of the last again later
        assertTrue(waitFor(() -> {
            // Each try fires a fresh list, and the loop ends once u1 is stored.
            ConnectionManager.instance().fireEvent(new FriendsEvent(new ArrayList<SCFriendData>(friends)));
            return SCFriendData.dao().queryForId("u1") != null;
        }));
        // u2 arrived in the same list, so it must already be stored as well.
        assertNotNull(SCFriendData.dao().queryForId("u2"));
    }
}
