/*
 * Drives the contact, group, profile, offerwall and number-verification screens under Robolectric
 * against a local BackendServer. Setup registers two users through the SDK facade and logs only
 * the first in, so every screen acts as that user. It also opens a raw C2CallConnection session
 * for the second user, which lets a test change server state behind the SDK (profile, invitations,
 * groups) and read back what the screens wrote. Screens are started with Robolectric's activity
 * builder. Results are checked through views, toasts, the local DAOs or the server, and are
 * wrapped in waitFor wherever they are not immediate.
 */
package com.belmevia.sdk.pub.fragments;

import static com.belmevia.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actai.sip.SipListener;
import com.belmevia.sdk.R;
import com.belmevia.sdk.SdkTestSupport;
import com.belmevia.sdk.lib.c2callclient.AndroidSipHandler;
import com.belmevia.sdk.lib.c2callclient.C2CallConnection;
import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.belmevia.sdk.lib.preferences.SdkPreferences;
import com.belmevia.sdk.pub.activities.SCVerifyNumberFragmentActivity;
import com.belmevia.sdk.pub.client.APIResponse;
import com.belmevia.sdk.pub.common.SCBoardEventType;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFavoriteData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.richmessage.SCRichMessagingManager;
import com.belmevia.sdk.pub.util.MediaUtil;
import com.jalnomex.app.avoo.ui.activities.FriendDetailActivity;
import com.jalnomex.app.avoo.ui.activities.GroupDetailActivity;
import com.jalnomex.app.avoo.ui.activities.ConfirmNumberVerificationActivity;
import com.jalnomex.app.avoo.ui.activities.OfferwallActivity;
import com.jalnomex.app.avoo.ui.activities.ProfileActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The detail screens (contact, group, profile, offerwall, number verification) against the backend stand-in; Anna uses the SDK, Ben the raw API. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {
    /**
     * A new server is created for each test in startBackend and stopped in stopBackend; its base
     * URL and ports are always read from it, never fixed.
     */
    private BackendServer server;
    /**
     * Raw API session for the second user, used to invite, edit the profile, create groups and
     * read group or user records that the SDK side changed.
     */
    private C2CallConnection ben;
    /**
     * Server-assigned ids: annaId is read from the SDK client after its login, benId from the
     * UserId info of the raw session response.
     */
    private String annaId, benId;

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer("localhost", 0, 0, 0, 0).start();
        SdkTestSupport.initSdk();
        // Points the SDK at this test's server before any of the register and login calls below
        // reach it.
        SdkPreferences.instance().putString("sc_server_url", server.getBaseUrl());
        SCCoreFacade facade = SCCoreFacade.instance();
        // Both users are registered through the SDK facade; 0 is the success result that each of
        // these calls is checked against.
        assertEquals(0, facade.registerNewUser(new SCRegistrationData("Anna", "A", null, "anna@test", "secret1", null)));
        assertEquals(0, facade.registerNewUser(new SCRegistrationData("Ben", "B", null, "ben@test", "secret2", null)));
        assertEquals(0, facade.login("anna@test", "secret1", false));
        // The id can only be read here, after login, because it comes from the logged-in client.
        annaId = ConnectionManager.instance().getClient().getUserid();
        ben = new C2CallConnection(server.getBaseUrl());
        // The session key from the response is set on the connection before any of its later calls
        // use it.
        APIResponse session = ben.getSessionKey("ben@test", "secret2", "16");
        ben.setSessionKey(session.getInfo("SessionKey"));
        benId = session.getInfo("UserId");
    }

    /**
     * Logs the SDK user out and stops the server, so the next test's setup starts with no
     * logged-in SDK user and its own server.
     */
    @After
    public void stopBackend() {
        SCCoreFacade.instance().logout();
        server.stop();
    }

    /**
     * Passes the extras through an Intent and runs Robolectric's setup (create, start, resume,
     * visible), so the returned screen's views already exist.
     */
    private static Activity open(Class<? extends Activity> screen, Bundle extras) {
        return Robolectric.buildActivity(screen, new Intent().putExtras(extras)).setup().get();
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if no such
     * view is in the screen.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Reloads Anna's friend list until the condition holds (the listener skips lists less than 500 ms apart). */
    private static boolean afterFriendList(Callable<Boolean> condition) throws Exception {
        // Each poll first asks the SDK to reload the list and then checks the condition against
        // the local DAO. The caller asserts the boolean that waitFor returns.
        return waitFor(() -> {
            SCCoreFacade.instance().updateFriendList();
            return condition.call();
        });
    }

    @Test
    public void friendDetailShowsNameAndNumbersKeepsTheFavouriteAndSendsCallMe() throws Exception {
        // The number is set on the server before the invite, so it is part of the friend entry
        // once the list is loaded.
        ben.updateUserProfile("<Profile><OwnNumber>+4930123456</OwnNumber></Profile>");
        // Inviting by email puts the second user into the first user's friend list. The assert
        // waits until the DAO holds that id.
        ben.invite("<Email>anna@test</Email>");
        assertTrue(afterFriendList(() -> SCFriendData.dao().queryForId(benId) != null));

        // opened as the friends list's details button opens it: the app's friend detail
        Activity friends = Robolectric.buildActivity(Activity.class).setup().get();
        // With StartType.Activity, openContactDetail starts an activity from the given one and
        // shows nothing itself. The test reads that started intent next.
        C2CallSdk.startControl().openContactDetail(friends, null, R.layout.app_friend_detail, SCFriendData.dao().queryForId(benId), StartType.Activity);
        Intent opened = shadowOf(friends).getNextStartedActivity();
        assertEquals(FriendDetailActivity.class.getName(), opened.getComponent().getClassName());
        // Building the detail screen from the very intent that was started carries the extras that
        // openContactDetail set.
        Activity detail = Robolectric.buildActivity(FriendDetailActivity.class, opened).setup().get();
        // The shown name joins first and last name from registration with a space: "Ben" and "B"
        // give "Ben B".
        assertEquals("Ben B", text(detail, R.id.sc_contact_detail_edit_name));
        // The numbers layout gets one child per number, and its first child holds the OwnNumber
        // set on the server above.
        assertEquals("+4930123456", ((TextView) ((ViewGroup) detail.findViewById(R.id.sc_contact_detail_layout_numbers)).getChildAt(0)).getText().toString());

        // the contact menu's favourite row (the fourth)
        friendMenu(detail).performItemClick(3);
        // Index 3 is the fourth row, and tapping it stores a favourite keyed by the friend's user
        // id.
        assertNotNull(SCFavoriteData.dao().queryForId(benId));
        // the friend list is stored anew: the favourite stays
        ben.updateUserProfile("<Profile><FirstName>Benjamin</FirstName></Profile>");
        // The new first name gives "Benjamin B". Waiting for it proves the friend list was stored
        // again before the favourite is checked.
        assertTrue(afterFriendList(() -> "Benjamin B".equals(SCFriendData.dao().queryForId(benId).getDisplayName())));
        // The favourite is still there, so storing the friend list anew must leave favourites
        // alone.
        assertNotNull(SCFavoriteData.dao().queryForId(benId));

        // call-me (the third row): Ben, online, gets the text from Anna
        final String[] received = new String[2];
        // A SIP client for the second user, built from the server's SIP port and a one-element
        // list holding the portmap address; it receives the call-me.
        AndroidSipHandler benSip = new AndroidSipHandler("localhost:" + server.getSipPort(),
                Collections.singletonList("localhost:" + server.getPortmapPort()), benId, "localhost");
        // The listener is a dynamic proxy that returns null from every callback and records only
        // "message". It takes args[1] as the sender and args[5] as the text, the positions the
        // asserts below depend on.
        assertTrue(benSip.connect((SipListener) Proxy.newProxyInstance(SipListener.class.getClassLoader(), new Class<?>[] {SipListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("message")) {
                        received[0] = (String) args[1];
                        received[1] = (String) args[5];
                    }
                    return null;
                })));
        // Index 2 is the third row, which sends the call-me text to the friend.
        friendMenu(detail).performItemClick(2);
        // received[1] is written right after received[0] in the same block, so once it is non-null
        // the sender is already set.
        assertTrue(waitFor(() -> received[1] != null));
        assertEquals(annaId, received[0]);
        assertEquals(detail.getString(R.string.sc_msg_callme), received[1]);
        // The success toast text comes from the app module's resources, not from the SDK's R.
        String sent = detail.getString(com.jalnomex.app.avoo.R.string.callme_notification_sent_success);
        assertTrue(waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast())));
        // Shuts the SIP client down so it does not outlive the server that teardown stops.
        benSip.shutdown();
    }

    /** Opens the contact menu (menu_contact_settings) and gives its list. */
    private static org.robolectric.shadows.ShadowListView friendMenu(Activity detail) {
        // Each call clicks the options item and then takes the newest dialog, so callers reopen
        // the menu before every tap. The list is the first child of the dialog's content root, and
        // populateItems creates its rows so a position can be clicked.
        shadowOf(detail).clickMenuItem(com.jalnomex.app.avoo.R.id.menu_contact_settings);
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ListView list = (ListView) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(list).populateItems();
        return shadowOf(list);
    }

    @Test
    public void groupDetailShowsTheOwnerRenamesAndAddsAMemberClearsTheChatAndAMemberLeaves() throws Exception {
        // A third user is registered through the facade and, over a raw session, invites the SDK
        // user, which adds a third friend.
        assertEquals(0, SCCoreFacade.instance().registerNewUser(new SCRegistrationData("Carl", "C", null, "carl@test", "secret3", null)));
        C2CallConnection carl = new C2CallConnection(server.getBaseUrl());
        APIResponse session = carl.getSessionKey("carl@test", "secret3", "16");
        carl.setSessionKey(session.getInfo("SessionKey"));
        carl.invite("<Email>anna@test</Email>");
        String carlId = session.getInfo("UserId");
        // createGroup returns the new group's id. "Mine" is created by the SDK user with the
        // second user as member; "Team" is created by the second user with the SDK user as member.
        String mine = ConnectionManager.instance().getApi().createGroup("<Group><Name>Mine</Name><Members><Member>" + benId + "</Member></Members></Group>");
        String team = ben.createGroup("<Group><Name>Team</Name><Members><Member>" + annaId + "</Member></Members></Group>");
        // Groups are stored in the friend DAO under their group ids, so one reload loop waits for
        // both groups and the third user together.
        assertTrue(afterFriendList(() -> SCFriendData.dao().queryForId(team) != null && SCFriendData.dao().queryForId(mine) != null
                && SCFriendData.dao().queryForId(carlId) != null));

        // The detail screen reads the group id and the layout to inflate from these extras.
        Bundle args = new Bundle();
        args.putString("sc_extra_userid", mine);
        args.putInt("sc_extra_layout", R.layout.sc_group_detail);
        Activity owner = open(GroupDetailActivity.class, args);
        // The created-by line is the format string filled with the owner's display name; it
        // appears once the group has loaded.
        String createdBy = owner.getString(R.string.app_groupdetail_txt_createdby, "Anna A");
        assertTrue(waitFor(() -> createdBy.equals(text(owner, R.id.app_groupdetail_txt_createdby))));
        // Two participants: the creator plus the one listed member.
        assertEquals("2", text(owner, R.id.app_groupdetail_txt_participiants_count));
        assertEquals("Mine", text(owner, R.id.sc_group_detail_edit_name));
        // the members' rows, between the list's header and footer
        ListView members = (ListView) owner.findViewById(R.id.sc_group_detail_list_members);
        // Four entries are the header, two member rows and the footer.
        assertTrue(waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 4));
        // The fragment lives in android.R.id.content. The test keeps a reference to call its save
        // handler directly.
        SCGroupDetailFragment fragment = (SCGroupDetailFragment) owner.getFragmentManager().findFragmentById(android.R.id.content);
        // the add button: the friends who are not members, Carl chosen by a tap; then renamed and saved
        owner.findViewById(com.jalnomex.app.avoo.R.id.app_groupdetail_btn_add_participiants).performClick();
        ListView toAdd = (ListView) owner.findViewById(R.id.sc_group_detail_list_add);
        // One row: the third user is the only entry offered for adding.
        assertTrue(waitFor(() -> toAdd.getAdapter() != null && toAdd.getAdapter().getCount() == 1));
        shadowOf(toAdd).populateItems();
        // Tapping the only row chooses that user. The rename below goes out with the same save.
        toAdd.getChildAt(0).performClick();
        ((TextView) owner.findViewById(R.id.sc_group_detail_edit_name)).setText("Renamed");
        fragment.onMenuSaveClicked(null);
        // Both the new name and the third user's id must show up in the server's group record,
        // read through the second user's session.
        assertTrue(waitFor(() -> ben.getGroup(mine).contains("<Name>Renamed</Name>") && ben.getGroup(mine).contains(carlId)));
        // The count becomes three: the creator, the first member and the added user.
        assertTrue(waitFor(() -> "3".equals(text(owner, R.id.app_groupdetail_txt_participiants_count))));

        // clearing the group's chat leaves other chats alone
        SCBoardEventData.dao().createOrUpdate(new SCBoardEventData("m1", mine, benId, "hi all", SCBoardEventType.MessageIn, null, 1000L));
        // m1 belongs to the group's conversation and m2 to the direct chat with the second user;
        // clearing must remove only m1.
        SCBoardEventData.dao().createOrUpdate(new SCBoardEventData("m2", benId, benId, "hi", SCBoardEventType.MessageIn, null, 2000L));
        owner.findViewById(R.id.app_groupdetail_btn_clear_chat).performClick();
        // Clearing asks for confirmation first, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> SCBoardEventData.dao().queryForId("m1") == null));
        assertNotNull(SCBoardEventData.dao().queryForId("m2"));

        // Anna leaves Ben's group: it leaves her list
        args.putString("sc_extra_userid", team);
        // The same bundle now names the group the SDK user only belongs to, so this screen opens
        // as a plain member.
        Activity member = open(GroupDetailActivity.class, args);
        assertTrue(waitFor(() -> text(member, R.id.app_groupdetail_txt_createdby).contains("Ben B")));
        // Leaving finishes the screen. It also removes the SDK user from the server's member list,
        // and after a reload the group is gone from the local friend list.
        member.findViewById(R.id.app_groupdetail_btn_exit_group).performClick();
        assertTrue(waitFor(member::isFinishing));
        assertFalse(ben.getGroup(team).contains(annaId));
        assertTrue(afterFriendList(() -> SCFriendData.dao().queryForId(team) == null));
    }

    @Test
    public void profileShowsTheUserAndTheirPictureAndSavesAnEditedLastName() throws Exception {
        // Four arbitrary bytes are enough, since the picture is only compared byte for byte and
        // never decoded.
        byte[] picture = {1, 2, 3, 4};
        File upload = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        Files.write(upload.toPath(), picture);
        // The upload is named "<userid>.jpg", the same name that getProfileMediaFile is asked for
        // below.
        SCRichMessagingManager.instance().uploadUserImage(annaId + ".jpg", upload.getPath(), false, true);
        Bundle args = new Bundle();
        // Only the layout is passed: the profile screen shows the logged-in user, so no user id is
        // needed.
        args.putInt("sc_extra_layout", R.layout.sc_edit_profile);
        Activity host = open(ProfileActivity.class, args);
        assertTrue(waitFor(() -> "Anna".equals(text(host, R.id.sc_profile_edit_firstname))));
        // Credit is shown formatted as money; this user has none, so the text is "$0.00".
        assertTrue(waitFor(() -> "$0.00".equals(text(host, R.id.avo_profile_label_credit))));
        assertEquals("anna@test", text(host, R.id.sc_profile_txt_email));
        // the picture view fetches the user's picture from the store
        File fetched = MediaUtil.getProfileMediaFile(annaId, annaId + ".jpg");
        // The wait ends only when the local file exists and holds exactly the uploaded bytes.
        assertTrue(waitFor(() -> fetched.exists() && Arrays.equals(picture, Files.readAllBytes(fetched.toPath()))));

        ((TextView) host.findViewById(R.id.sc_profile_edit_lastname)).setText("Smith");
        // Save sends the edited last name to the server. It is read back through the second user's
        // getUserInfo and then from the SDK's own profile.
        host.findViewById(R.id.sc_profile_btn_save).performClick();
        assertTrue(waitFor(() -> ben.getUserInfo(annaId, null).contains("<LastName>Smith</LastName>")));
        assertTrue(waitFor(() -> "Smith".equals(SCCoreFacade.instance().getProfile().getLastName())));
    }

    @Test
    public void offerwallOpensAndSaysItIsNotAvailable() {
        Intent open = new Intent().putExtra("sc_extra_layout", R.layout.sc_offerwall);
        Activity offerwall = Robolectric.buildActivity(OfferwallActivity.class, open).setup().get();
        // The screen's only content is a TextView placed directly in android.R.id.content.
        TextView says = (TextView) ((ViewGroup) offerwall.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(offerwall.getString(R.string.sc_offerwall_not_available), says.getText().toString());
    }

    @Test
    public void verifyNumberSendsThePinAndKeepsTheNumberOnceThePinComesBack() throws Exception {
        // OK finishes the confirmation screen and starts the verification screen. That screen is
        // built from the intent read off the confirmation's shadow.
        Activity confirm = Robolectric.buildActivity(ConfirmNumberVerificationActivity.class).setup().get();
        confirm.findViewById(R.id.avo_confirm_number_btn_ok).performClick();
        assertTrue(confirm.isFinishing());
        Activity host = Robolectric.buildActivity(SCVerifyNumberFragmentActivity.class, shadowOf(confirm).getNextStartedActivity()).setup().get();
        ((TextView) host.findViewById(R.id.sc_verifynumber_edit_number)).setText("+4930111222");
        // System.out is swapped for a buffer because the PIN text is read from what is printed
        // there. The finally block puts the original stream back even when an assert fails.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Autoflush makes every println land in the buffer at once, where the waiting matcher can
        // see it.
        System.setOut(new PrintStream(log, true));
        Matcher pin;
        try {
            host.findViewById(R.id.sc_verifynumber_btn_send).performClick();
            // Group 1 captures the four digits that follow the fixed text naming the number.
            Pattern sent = Pattern.compile("PIN for \\+4930111222: Your PIN: (\\d{4})");
            assertTrue(waitFor(() -> sent.matcher(log.toString()).find()));
            // A new matcher is made because the one inside waitFor is not kept; find() fills
            // group(1) with the PIN.
            pin = sent.matcher(log.toString());
            assertTrue(pin.find());
        } finally {
            System.setOut(out);
        }
        // the screen knows the number the PIN went to once the send is done
        String sentMsg = host.getString(R.string.sc_msg_verifynumber_pin_sent);
        assertTrue(waitFor(() -> sentMsg.equals(ShadowToast.getTextOfLatestToast())));
        ((TextView) host.findViewById(R.id.sc_verifynumber_edit_pin)).setText("0000".equals(pin.group(1)) ? "1111" : "0000");
        // The PIN typed above always differs from the real one: a PIN of 0000 gets 1111, any other
        // PIN (say 4821) gets 0000.
        host.findViewById(R.id.sc_verifynumber_btn_verify).performClick();
        String wrong = host.getString(R.string.sc_msg_verifynumber_wrong_pin);
        assertTrue(waitFor(() -> wrong.equals(ShadowToast.getTextOfLatestToast())));

        ((TextView) host.findViewById(R.id.sc_verifynumber_edit_pin)).setText(pin.group(1));
        // With the real PIN the screen finishes, and the number becomes the profile's own number.
        host.findViewById(R.id.sc_verifynumber_btn_verify).performClick();
        assertTrue(waitFor(() -> host.isFinishing() && "+4930111222".equals(SCCoreFacade.instance().getProfile().getOwnNumber())));
    }
}
