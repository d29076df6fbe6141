/*
 * Covers media in a conversation: a picture picked and sent, a location picked from nearby places
 * and sent, and a share screen left before its work ends. The picture test follows the bytes from
 * the picked file through the upload, the friend's received key, the store URL and the board's own
 * download. The location tests replace the platform geocoder with TheGeocoder, whose static fields
 * set its answer and how many lookups fail first, and count its calls. Those fields outlive a
 * test, so each test that uses them sets them first. The last test holds places lookups in a list
 * and runs one after the screen is destroyed.
 */
package com.jalnomex.app.avoo.ui.fragments;

import static com.belmevia.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.ChatUsers;
import com.belmevia.sdk.lib.preferences.SdkPreferences;
import com.belmevia.sdk.pub.activities.SCShareLocationFragmentActivity;
import com.belmevia.sdk.pub.core.SCDownloadType;
import com.belmevia.sdk.pub.util.MediaUtil;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.ui.activities.BoardActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Media in a conversation, against the backend stand-in and its store. */
@RunWith(RobolectricTestRunner.class)
public class BoardRichMediaTest {
    @Rule
    public final ChatUsers users = new ChatUsers();

    @Test
    public void aPicturePickedInTheChatIsUploadedSentAndFetchedByTheBoardOfWhoGetsIt() throws Exception {
        ChatUsers.Friend ben = users.friend("Ben", "ben@test");
        BoardActivity board = Robolectric.buildActivity(BoardActivity.class,
                new Intent().putExtra("sc_extra_userid", ben.id).putExtra("sc_extra_layout", R.layout.sc_board)).setup().get();
        // Arbitrary bytes; they only need to match after the round trip.
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        File picked = new File(board.getCacheDir(), "beach.png");
        Files.write(picked.toPath(), picture);

        board.findViewById(R.id.app_board_btn_picture).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(board).getNextStartedActivityForResult();
        // The picture button asks for any image through a get-content intent.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // Answers the pick with the file's URI, as the picker would.
        shadowOf(board).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        board.findViewById(R.id.sc_newmessage_btn_send).performClick();

        // Ben gets the picture's key and fetches it from the store by the URL the backend gives
        assertTrue(waitFor(() -> ben.texts.size() == 1));
        String key = ben.texts.get(0);
        assertTrue(key, key.startsWith("image://"));
        String url = ben.api.getRichMsgUrl(key.substring("image://".length()));
        try (InputStream in = new URL(url).openStream()) {
            // The downloaded bytes must equal the picked ones exactly, so the upload kept them
            // unchanged.
            assertArrayEquals(picture, in.readAllBytes());
        }

        // a picture that comes in shows as a rich row, whose medium the board fetches
        ben.write("p1", key);
        ListView list = (ListView) board.findViewById(R.id.sc_board_list);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.sc_board_item_text);
        // A rich row shows a label as its text instead of the key.
        assertEquals("Image", row.getText().toString());
        // MediaUtil gives the local path for the image under that key, which is where the board's
        // download lands.
        File fetched = new File(MediaUtil.getMediaPath(SCDownloadType.Image, key.substring("image://".length()), false));
        // The download is asynchronous, so the file's existence is polled.
        assertTrue(waitFor(fetched::isFile));
        assertArrayEquals(picture, Files.readAllBytes(fetched.toPath()));
    }

    /** The device's geocoder, which knows one address; its first lookups may fail (no network). */
    @Implements(Geocoder.class)
    public static class TheGeocoder {
        /**
         * The list returned by every lookup that does not throw.
         */
        static List<Address> addresses;
        /**
         * Lookups still to fail; every call decrements it, so a value of 1 makes only the first
         * call throw.
         */
        static int failures;
        /**
         * Counts every lookup, failed or not; volatile because lookups may run off the test thread
         * while the test reads the count.
         */
        static volatile int calls;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            calls++;
            // Post-decrement: with failures at 1 the check sees 1 and throws, leaving 0, so the
            // next call returns the addresses; after that the field keeps falling below zero and
            // never throws again.
            if (failures-- > 0) throw new IOException("no network");
            return addresses;
        }
    }

    @Test
    @Config(shadows = TheGeocoder.class)
    public void aPlaceNearMyLocationSharedInTheChatGoesAsALocationThatOpensOnAMap() throws Exception {
        // Each place is name, latitude, longitude and address line separated by '#'; only the
        // first lies near the fix, and the list below is expected to show just that one.
        users.server.place("Cafe Blau#52.5205#13.4049#Unter den Linden 1").place("Far Away#48.1#11.5#Munich");
        // Points the share screen's places lookup at the server's endpoint.
        SdkPreferences.instance().putString("sc_places_url", users.server.getPlacesUrl());
        Address address = new Address(Locale.GERMANY);
        address.setAddressLine(0, "Unter den Linden 2");
        address.setAddressLine(1, "Berlin");
        // Every lookup that does not fail returns this single two-line address.
        TheGeocoder.addresses = Collections.singletonList(address);
        // no network for the first lookup: the next poll of the fix tries again
        TheGeocoder.failures = 1;
        ChatUsers.Friend ben = users.friend("Ben", "ben@test");
        BoardActivity board = Robolectric.buildActivity(BoardActivity.class,
                new Intent().putExtra("sc_extra_userid", ben.id).putExtra("sc_extra_layout", R.layout.sc_board)).setup().get();

        board.findViewById(R.id.sc_newmessage_btn_attach).performClick();
        // The attach chooser's list is the first child of the dialog's content view; item 4 starts
        // the location share, as the component check below confirms.
        Dialog choice = ShadowDialog.getLatestDialog();
        ((ListView) ((ViewGroup) choice.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 4, 4);
        ShadowActivity.IntentForResult start = shadowOf(board).getNextStartedActivityForResult();
        assertEquals(SCShareLocationFragmentActivity.class.getName(), start.intent.getComponent().getClassName());
        // Built from the started intent so it can hand its result back to the board.
        SCShareLocationFragmentActivity share = Robolectric.buildActivity(SCShareLocationFragmentActivity.class, start.intent).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.405);
        fix.setTime(System.currentTimeMillis());
        // Delivers the fix through the location manager; the first address lookup throws and a
        // later poll of the fix tries again.
        shadowOf((LocationManager) share.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        TextView shownAddress = (TextView) share.findViewById(R.id.sc_sharelocation_txt_address);
        ListView places = (ListView) share.findViewById(R.id.sc_sharelocation_list_places);
        // Only the nearby place is expected, so the far one must be left out.
        assertTrue(waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() == 1));
        // The address lines are joined with a comma and a space.
        assertEquals("Unter den Linden 2, Berlin", shownAddress.getText().toString());
        assertEquals("Cafe Blau", ((TextView) places.getAdapter().getView(0, null, places).findViewById(R.id.Title)).getText().toString());
        places.performItemClick(null, 0, 0);
        // Picking a place ends the share screen with its result.
        assertTrue(share.isFinishing());

        // Hands the share screen's result code and intent to the board, as the system would on
        // return.
        shadowOf(board).receiveResult(start.intent, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        board.findViewById(R.id.sc_newmessage_btn_send).performClick();
        // Coordinates joined by x, then the place's name and address URL-encoded, with the comma
        // as %2C and spaces as +.
        String key = "location://52.5205x13.4049@addr=Cafe+Blau%2C+Unter+den+Linden+1";
        assertTrue(waitFor(() -> ben.texts.contains(key)));

        ListView list = (ListView) board.findViewById(R.id.sc_board_list);
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
        View row = list.getAdapter().getView(0, null, list);
        // Clicking the location row starts a map view at the place's coordinates, labelled with
        // the same encoded text.
        row.findViewById(R.id.sc_board_item_text).performClick();
        assertEquals("http://maps.google.de/maps?q=52.5205,13.4049(Cafe+Blau%2C+Unter+den+Linden+1)",
                shadowOf(board).getNextStartedActivity().getDataString());

        // a row view that showed a picture, bound again to the location, shows none
        ImageView rich = (ImageView) row.findViewById(R.id.sc_board_item_rich_image);
        // Forces the image visible, as on a recycled row that last showed a picture.
        rich.setVisibility(View.VISIBLE);
        // Rebinding with row as the recycled view must reset the image's visibility.
        list.getAdapter().getView(0, row, list);
        assertEquals(View.GONE, rich.getVisibility());
    }

    @Test
    @Config(shadows = TheGeocoder.class)
    public void aShareScreenThatIsLeftFollowsNoFixAndDropsAPlacesLookupThatEndsLater() throws Exception {
        SdkPreferences.instance().putString("sc_places_url", users.server.getPlacesUrl());
        // No addresses and no failures; calls is reset because the static count carries over
        // between tests.
        TheGeocoder.addresses = Collections.emptyList();
        TheGeocoder.failures = 0;
        TheGeocoder.calls = 0;
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.405);

        // left before any fix: the location is no longer asked for, and a later fix is not looked up
        ActivityController<SCShareLocationFragmentActivity> left = Robolectric.buildActivity(SCShareLocationFragmentActivity.class).setup();
        LocationManager manager = (LocationManager) left.get().getSystemService(Context.LOCATION_SERVICE);
        // The map's first overlay follows the device location; it is kept so a fix can be fed
        // after the screen is gone.
        MyLocationOverlay overlay = (MyLocationOverlay) ((MapView) left.get().findViewById(R.id.sc_sharelocation_map)).getOverlays().get(0);
        left.pause().stop().destroy();
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
        // A fix arriving after destroy, delivered straight to the overlay.
        overlay.onLocationChanged(fix);
        // Waits and then runs queued main-thread work, so any lookup still scheduled would have
        // reached the geocoder.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        // No geocoder call shows the late fix was ignored.
        assertEquals(0, TheGeocoder.calls);

        // left while the places near a fix are looked up: the late result is dropped
        List<Runnable> lookups = new CopyOnWriteArrayList<Runnable>();
        // Async tasks are queued instead of run, so the places lookup can be run only after the
        // screen is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(lookups::add);
        ActivityController<SCShareLocationFragmentActivity> share = Robolectric.buildActivity(SCShareLocationFragmentActivity.class).setup();
        // The manager taken from the first screen delivers the fix to the new screen's listener.
        shadowOf(manager).simulateLocation(fix);
        // The fix schedules a places lookup, which waits in the list.
        assertTrue(waitFor(() -> !lookups.isEmpty()));
        share.pause().stop().destroy();
        // Runs the held lookup after destroy; the test passes if handling its late result on the
        // main looper throws nothing.
        lookups.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
