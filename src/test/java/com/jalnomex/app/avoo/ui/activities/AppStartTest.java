/*
 * Starts the app from its launcher intent against a local BackendServer set up for each test, and
 * checks the start flows. Registering opens MainActivity on the friends tab, and login refuses a
 * wrong password but accepts the right one. Stored credentials log in by themselves, and logout
 * from the drawer returns to LoginActivity. Destroying the splash before its delay logs nothing
 * in. launch, choose, type and follow are helpers the tests chain together; follow builds the next
 * activity itself, because Robolectric only records started intents.
 */
package com.jalnomex.app.avoo.ui.activities;

import static com.belmevia.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.belmevia.sdk.lib.preferences.SdkPreferences;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.ui.fragments.FriendsFragment;

import java.time.Duration;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The app's start as the launcher starts it (the Application from the manifest), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the server take a free port; its URL is stored before any activity starts,
        // so the SDK connects to it.
        server = new BackendServer("localhost", 0, 0, 0, 0).start();
        SdkPreferences.instance().putString("sc_server_url", server.getBaseUrl());
    }

    @After
    public void stopBackend() {
        // Logout runs while the server still answers, before the server is stopped.
        SCCoreFacade.instance().logout();
        server.stop();
    }

    @Test
    public void theFirstStartRegistersWithAPhoneNumberAndOpensTheFriendsTab() throws Exception {
        LoginActivity start = launch();
        assertEquals(View.VISIBLE, start.findViewById(R.id.avo_imageView).getVisibility());
        choose(start, R.string.dlg_startup_register_title);
        type(start, R.id.sc_register_edit_firstname, "Anna");
        type(start, R.id.sc_register_edit_lastname, "Adams");
        type(start, R.id.sc_register_edit_email, "anna@test");
        type(start, R.id.sc_register_edit_password, "secret1");
        type(start, R.id.sc_register_phonenumber, "2025550123");
        start.findViewById(R.id.sc_register_btn_register).performClick();

        Activity main = follow(start, MainActivity.class);
        // The number typed as 2025550123 must come back as +12025550123; the profile updates off
        // the test thread, hence waitFor.
        assertTrue(waitFor(() -> "+12025550123".equals(SCCoreFacade.instance().getProfile().getOwnNumber())));
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        // The tag is the one FragmentPagerAdapter gives its fragments: android:switcher:<pager
        // id>:<position>.
        assertTrue(main.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0") instanceof FriendsFragment);

        // the dial pad tab, as its tab is tapped: the action bar shows the credit
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(3).performClick();
        // Tapping the fourth tab starts a smooth scroll; 60 frames of 16 ms each (about 1 s), with
        // computeScroll after each, let the pager reach position 3.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
        assertEquals(3, pager.getCurrentItem());
        assertTrue((main.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) != 0);
        assertEquals("$0.00", ((TextView) main.getActionBar().getCustomView()).getText().toString());
    }

    @Test
    public void logInWithTheRightPasswordOpensTheMainScreenAWrongOneIsRefused() throws Exception {
        // The test requires 0 from registerNewUser, so the account exists before any activity
        // starts.
        assertEquals(0, SCCoreFacade.instance().registerNewUser(new SCRegistrationData("Anna", "A", "US", "anna@test", "secret1", null)));
        LoginActivity start = launch();
        choose(start, R.string.dlg_startup_login_title);
        type(start, R.id.sc_login_edit_email, "anna@test");
        type(start, R.id.sc_login_edit_password, "wrong1");
        start.findViewById(R.id.sc_login_btn_login).performClick();
        // The toast is the only sign of failure; the activity must stay open, with its login
        // button still shown.
        assertTrue(waitFor(() -> start.getString(R.string.sc_msg_login_failed).equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(start.isFinishing());
        assertTrue(start.findViewById(R.id.sc_login_btn_login).isShown());

        type(start, R.id.sc_login_edit_password, "secret1");
        start.findViewById(R.id.sc_login_btn_login).performClick();
        follow(start, MainActivity.class);
    }

    @Test
    public void aLaterStartLogsInByItselfAndLogoutFromTheDrawerBringsBackTheStartScreen() throws Exception {
        assertEquals(0, SCCoreFacade.instance().registerNewUser(new SCRegistrationData("Anna", "A", "US", "anna@test", "secret1", null)));
        // what an earlier login left
        SdkPreferences.instance().putString("sc_login_email", "anna@test");
        SdkPreferences.instance().putString("sc_login_password", "secret1");
        LoginActivity start = launch();
        // Lets the splash delay pass, so the automatic login runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Activity main = follow(start, MainActivity.class);
        assertTrue(waitFor(() -> ConnectionManager.instance().getClient().isLoggedIn()));

        ListView drawer = (ListView) main.findViewById(R.id.drawer_list);
        // populateItems makes the list create its rows, so that a row can be clicked by its text.
        shadowOf(drawer).populateItems();
        shadowOf(drawer).clickFirstItemContainingText(main.getString(R.string.drawer_logout));
        LoginActivity again = (LoginActivity) follow(main, LoginActivity.class);
        assertFalse(ConnectionManager.instance().getClient().isLoggedIn());
        assertFalse(SCCoreFacade.instance().isAutoLoginPossible());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, again.findViewById(R.id.avo_container_login).getVisibility());
        // Nothing further is started: the login screen stays rather than logging in again.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void leavingTheSplashBeforeItsDelayLogsNothingIn() throws Exception {
        assertEquals(0, SCCoreFacade.instance().registerNewUser(new SCRegistrationData("Anna", "A", "US", "anna@test", "secret1", null)));
        SdkPreferences.instance().putString("sc_login_email", "anna@test");
        SdkPreferences.instance().putString("sc_login_password", "secret1");
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<LoginActivity> start = Robolectric.buildActivity(LoginActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // The activity is destroyed before any looper time passes, so the splash delay has not
        // elapsed yet.
        start.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Then about 2 s of real time, with the looper idled every 50 ms, during which any late
        // login would show up.
        for (int i = 0; i < 40; i++, Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(ConnectionManager.instance().getClient().isLoggedIn());
        }
        assertNull(shadowOf(start.get()).getNextStartedActivity());
    }

    private static LoginActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks that the manifest's launcher activity is LoginActivity before building it.
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** After the splash: taps the start screen's choice with that title. */
    private static void choose(LoginActivity start, int title) {
        // 1500 ms of looper time ends the splash: the image is gone and the choice list shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, start.findViewById(R.id.avo_imageView).getVisibility());
        ListView choices = (ListView) start.findViewById(R.id.avo_startup_choice_list);
        shadowOf(choices).populateItems();
        shadowOf(choices).clickFirstItemContainingText(start.getString(title));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Waits until from has started type and finished, and starts it as the device would. */
    private static Activity follow(Activity from, Class<? extends Activity> type) throws Exception {
        // Both conditions must hold: the activity has started the next one and has finished
        // itself.
        assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null && from.isFinishing()));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
