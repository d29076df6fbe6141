/*
 * Tests the SDK's login and register fragments inside a small host activity, the rule for
 * remembering passwords in LoginManager, and the picture pick, crop and upload path, all against a
 * local BackendServer. Setup points the SDK at that server, installs a start control that only
 * records that main was opened, and subscribes the test to the SDK events; teardown undoes these
 * steps and stops the server. The fragments report to the host through its Callbacks interface.
 * The host finishes on a Finish event, which is how a test sees that login or registration is
 * complete.
 */
package com.belmevia.sdk.pub.fragments;

import static com.belmevia.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;

import com.belmevia.sdk.R;
import com.belmevia.sdk.SdkTestSupport;
import com.belmevia.sdk.lib.c2callclient.util.LoginManager;
import com.belmevia.sdk.lib.data.core.ConnectionManager;
import com.belmevia.sdk.lib.preferences.SdkPreferences;
import com.belmevia.sdk.pub.activities.resulthandlers.SCUserImageResultHandler;
import com.belmevia.sdk.pub.common.SCRegistrationData;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.SCProfileHandler;
import com.belmevia.sdk.pub.core.SCStartControl;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.events.SCUploadEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.core.events.SCControllerEventType;
import com.belmevia.sdk.pub.richmessage.SCDownloadState;
import com.belmevia.sdk.pub.richmessage.SCRichMessagingManager;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The SDK's login and register screens, hosted as the app's LoginActivity hosts them, and the user picture upload. */
@RunWith(RobolectricTestRunner.class)
public class SCLoginRegisterTest {
    /**
     * A new server for each test; the picture test reads its S3 port to fetch the stored file
     * directly.
     */
    private BackendServer server;
    /**
     * Set only by the recording start control's openMain; JUnit uses a new test instance per test,
     * so it starts false every time.
     */
    private boolean mainOpened;
    /**
     * Volatile so that the value written by the event callback is seen by the thread that waits in
     * waitFor.
     */
    private volatile SCUploadEvent uploaded;

    /** As LoginActivity: answers Finish by finishing. */
    public static class Host extends Activity implements SCLoginFragment.Callbacks, SCRegisterFragment.Callbacks {
        /**
         * The last event received, so a test can check which event type ended the flow.
         */
        SCBaseControllerEvent event;

        @Override
        public void onControllerEvent(SCBaseControllerEvent event) {
            this.event = event;
            // Any other event type is only stored.
            if (event.getEventType() == SCControllerEventType.Finish) finish();
        }
    }

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer("localhost", 0, 0, 0, 0).start();
        SdkTestSupport.initSdk();
        SdkPreferences.instance().putString("sc_server_url", server.getBaseUrl());
        // openMain only records the call, so no main screen is started.
        C2CallSdk.instance().setStartControl(new SCStartControl() {
            @Override
            public void openMain(Activity activity) {
                mainOpened = true;
            }
        });
        // Subscribes this test object so the annotated onEvent receives upload events.
        SCCoreFacade.instance().subscribe(this);
    }

    @After
    public void stopBackend() {
        SCCoreFacade.instance().unsubscribe(this);
        // A plain SCStartControl is put back, so the recording one does not stay in the SDK
        // singleton after this test.
        C2CallSdk.instance().setStartControl(new SCStartControl());
        SCCoreFacade.instance().logout();
        server.stop();
    }

    /**
     * Only finished uploads are kept, so the wait below ends at the end of an upload and not at an
     * earlier state.
     */
    @SCEventCallback
    private void onEvent(SCUploadEvent evt) {
        if (evt.getState() == SCDownloadState.Finished) uploaded = evt;
    }

    /**
     * The layout id goes into the sc_extra_layout argument. commitNow attaches the fragment
     * synchronously, so its views can be found as soon as this returns.
     */
    private static Host host(Fragment fragment, int layout) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Bundle args = new Bundle();
        args.putInt("sc_extra_layout", layout);
        fragment.setArguments(args);
        host.getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        return host;
    }

    private static void type(Activity host, int id, String text) {
        ((TextView) host.findViewById(id)).setText(text);
    }

    @Test
    public void loginRefusesAWrongPasswordThenLogsInOpensMainAndFinishes() throws Exception {
        assertEquals(0, SCCoreFacade.instance().registerNewUser(new SCRegistrationData("Anna", "A", null, "anna@test", "secret1", null)));
        Host host = host(new SCLoginFragment(), R.layout.sc_login);
        type(host, R.id.sc_login_edit_email, "anna@test");
        type(host, R.id.sc_login_edit_password, "wrong");
        // A wrong password brings the failure toast, and the user stays logged out with the host
        // still open.
        host.findViewById(R.id.sc_login_btn_login).performClick();
        String refused = host.getString(R.string.sc_msg_login_failed);
        assertTrue(waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ConnectionManager.instance().isLoggedIn());
        assertFalse(host.isFinishing());

        // Only the password is typed again; the email field keeps its earlier text.
        type(host, R.id.sc_login_edit_password, "secret1");
        host.findViewById(R.id.sc_login_btn_login).performClick();
        // Success both calls openMain and sends Finish, and the host answers Finish by finishing.
        assertTrue(waitFor(host::isFinishing));
        assertTrue(mainOpened);
        assertEquals(SCControllerEventType.Finish, host.event.getEventType());
        assertTrue(ConnectionManager.instance().isLoggedIn());
    }

    @Test
    public void aLoginKeepsThePasswordOnlyWhenItSucceedsAndIsToBeRemembered() {
        assertEquals(0, SCCoreFacade.instance().registerNewUser(new SCRegistrationData("Anna", "A", null, "anna@test", "secret1", null)));
        Context context = RuntimeEnvironment.getApplication();
        // The fourth argument asks for the password to be remembered, so a success stores it.
        assertEquals(0, LoginManager.getInstance().login(context, "anna@test", "secret1", true, null));
        // A failed login with remember on leaves the stored password as it was, as the next line
        // checks.
        assertNotEquals(0, LoginManager.getInstance().login(context, "anna@test", "wrong", true, null));
        assertEquals("secret1", SdkPreferences.instance().getString("sc_login_password", null));
        // A success without remember removes the stored password.
        assertEquals(0, LoginManager.getInstance().login(context, "anna@test", "secret1", false, null));
        assertNull(SdkPreferences.instance().getString("sc_login_password", null));
    }

    @Test
    public void registerRefusesATakenEmailThenRegistersANewUserAndLogsIn() throws Exception {
        assertEquals(0, SCCoreFacade.instance().registerNewUser(new SCRegistrationData("Anna", "A", null, "anna@test", "secret1", null)));
        Host host = host(new SCRegisterFragment(), R.layout.sc_register);
        type(host, R.id.sc_register_edit_firstname, "Ben");
        type(host, R.id.sc_register_edit_lastname, "B");
        // This is the email the first user already registered, so the register screen refuses it.
        type(host, R.id.sc_register_edit_email, "anna@test");
        type(host, R.id.sc_register_edit_password, "secret2");
        host.findViewById(R.id.sc_register_btn_register).performClick();
        String taken = host.getString(R.string.sc_msg_register_email_taken);
        assertTrue(waitFor(() -> taken.equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(host.isFinishing());

        // Only the email changes; the name and password fields keep their text.
        type(host, R.id.sc_register_edit_email, "ben@test");
        host.findViewById(R.id.sc_register_btn_register).performClick();
        assertTrue(waitFor(host::isFinishing));
        assertTrue(mainOpened);
        // The email used to register is kept as the login email in preferences.
        assertEquals("ben@test", SdkPreferences.instance().getString("sc_login_email", null));
        assertTrue(ConnectionManager.instance().isLoggedIn());
    }

    @Test
    public void aPickedPictureIsCroppedAndUploadedAsTheUsersPicture() throws Exception {
        assertEquals(0, SCCoreFacade.instance().registerNewUser(new SCRegistrationData("Anna", "A", null, "anna@test", "secret1", null)));
        // The user logs in first, so that a profile user id exists to name the picture after.
        assertEquals(0, SCCoreFacade.instance().login("anna@test", "secret1", false));
        String uid = SCProfileHandler.instance().getProfileUserId();
        Host host = host(new SCRegisterFragment(), R.layout.sc_register);
        // The register fragment serves only as the fragment argument the handler is given.
        Fragment fragment = host.getFragmentManager().findFragmentById(android.R.id.content);
        final File[] cropped = new File[1];
        // handleCropPhoto is emptied. handleCrop only records the cropped file, so the test
        // uploads it itself below.
        SCUserImageResultHandler handler = new SCUserImageResultHandler() {
            @Override
            protected void handleCropPhoto(Activity activity, Fragment f, Intent data, String id) {
            }

            @Override
            protected void handleCrop(Activity activity, Fragment f, Intent data, String id) {
                cropped[0] = new File(Crop.getOutput(data).getPath());
            }
        };
        handler.setCropParams(320, 320, 1, 1);

        // the gallery's pick becomes a crop request to the cropper
        File picked = new File(host.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), new byte[] {1, 2, 3, 4, 5});
        // REQUEST_PICK with the picked file's URI is turned into a crop request that the host
        // starts for a result.
        handler.onActivityResult(host, fragment, Crop.REQUEST_PICK, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)), uid);
        ShadowActivity.IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(Uri.fromFile(picked), crop.intent.getData());

        // the cropper writes its output and answers
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI comes from the crop request's EXTRA_OUTPUT; writing these bytes there
        // stands in for the cropper.
        byte[] picture = {9, 8, 7, 6};
        Files.write(new File(output.getPath()).toPath(), picture);
        // REQUEST_CROP with that output reaches handleCrop, which records the file.
        handler.onActivityResult(host, fragment, Crop.REQUEST_CROP, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output), uid);

        SCRichMessagingManager.instance().uploadUserImage(uid + ".jpg", cropped[0].getPath(), true, true);
        String key = "userimage://" + uid + ".jpg";
        assertTrue(waitFor(() -> uploaded != null && key.equals(uploaded.getKey())));
        // The file is read straight from the server's S3 port under /userimages/, which proves the
        // stored bytes are the cropped ones.
        try (InputStream in = new URL("http://localhost:" + server.getS3Port() + "/userimages/" + uid + ".jpg").openStream()) {
            assertArrayEquals(picture, in.readAllBytes());
        }
        // The profile's large image ends up set to the same userimage key.
        assertTrue(waitFor(() -> key.equals(SCCoreFacade.instance().getProfile().getLargeImage())));
    }
}
