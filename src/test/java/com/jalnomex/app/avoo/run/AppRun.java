/*
 * Runs the whole app under Robolectric as a scripted session. run() seeds preferences, content
 * providers, contacts, camera and location from system properties, enters the launcher activity,
 * then performs each step and lets time pass after it. The activity stack is kept by hand: enter
 * pushes an activity or hands an intent to the top one, and follow pushes the activities that were
 * started, pops the finished ones and routes results through callers. idle runs the main looper in
 * 50 ms slices and calls follow and report in each slice. find and pick search the topmost window
 * that root picks (popup, dialog, activity), and report prints each toast, dialog and notification
 * once.
 */
package com.jalnomex.app.avoo.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belmevia.sdk.SipTestRunner;
import com.belmevia.sdk.lib.preferences.SdkPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import addressbook.AddressBookProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README), not a test: surefire's patterns don't pick it up. It runs the app
 * under Robolectric as a device would: the Application from the manifest, then the launcher
 * activity, following each activity the app starts or finishes, against the backend that the
 * system property server names (else the app's own setting), with the address-book stand-in
 * seeded from contacts ("Name=number;..."), a front camera, the location fix that location names
 * ("LAT,LON") and the file that media names as the answer of pickers and cameras outside the app.
 * steps (";"-separated): tap:ID (a view by its id name; ID#N: the Nth tappable view in it),
 * hold:ID (a long tap), type:ID=TEXT, pick:TEXT (a list row, drawer or menu item, or any view, by
 * its text), back, notification (opens the latest), launch (the app's icon), wait:MS,
 * shot:FILE.png. It prints each activity entered, each toast, each dialog's text and each
 * notification. Calls run as in the SIP tests (SipTestRunner).
 */
@RunWith(SipTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi", shadows = AppRun.Recorder.class)
public class AppRun {
    /**
     * Activity controllers from bottom to top; the last one is the activity top() returns, and
     * every step acts on it or on a window above it.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Identity sets, so each dialog or notification object is printed once however often report
     * meets it in the shadows' lists.
     */
    private final Set<Dialog> dialogsSeen = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Set<Notification> notificationsSeen = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The activity each activity started for a result hands it to. */
    private final Map<Activity, Activity> callers = new IdentityHashMap<>();
    /**
     * The notification that the "notification" step sends; report sets it to the newest one not
     * seen before.
     */
    private Notification latestNotification;
    /**
     * ShadowToast's count at the last report; a larger count means a new toast.
     */
    private int toastsSeen;

    /** The device's recorder: it writes what it heard from the silent microphone, AMR-NB frames of zeros for the time recorded. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        /**
         * The elapsed realtime at start(); stop() turns the span since then into frames.
         */
        private long started;

        @Override
        @Implementation
        protected void start() {
            super.start();
            // SystemClock is Robolectric's clock here, which moves on as idle() advances the main
            // looper 50 ms per slice.
            started = SystemClock.elapsedRealtime();
        }

        @Override
        @Implementation
        protected void stop() {
            super.stop();
            // Overwrites the output path with the header and one 32-byte frame per 20 ms since
            // start: 1000 ms recorded gives 50 frames, 6 + 50 × 32 = 1606 bytes.
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                byte[] frame = new byte[32];
                frame[0] = 0x3C;
                out.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
                // Frames are counted from started up to the current time; a stop at the same
                // instant as start writes only the header.
                for (long t = started; t < SystemClock.elapsedRealtime(); t += 20) out.write(frame);
            } catch (IOException e) {
                // The checked IOException is rethrown unchecked, because the overridden stop()
                // declares none.
                throw new UncheckedIOException(e);
            }
        }
    }

    /** The device's media scanner, which the platform asks to scan a camera's output file: it hands back the file's own URI. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The remaining operations answer nothing: null cursors and types, no inserted URI, zero
         * rows changed.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Runs the class through JUnitCore so that its runner sets up the Android environment; each
     * failure's trace is printed, and the exit code is 0 only when the run succeeds.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppRun.class);
        for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // An empty or missing property leaves the app's stored server URL untouched.
        String server = System.getProperty("server", "");
        if (!server.isEmpty()) SdkPreferences.instance().putString("sc_server_url", server);
        // The providers are registered before the launcher activity starts, so the app's first
        // queries already reach them.
        Robolectric.setupContentProvider(AddressBookProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        // Each entry is split at its first '=', so "Ann=555=1" gives the name Ann and the number
        // 555=1; entries without '=' are skipped.
        for (String contact : System.getProperty("contacts", "").split(";")) {
            if (contact.contains("=")) seedContact(contact.substring(0, contact.indexOf('=')).trim(), contact.substring(contact.indexOf('=') + 1).trim());
        }
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // A single camera is set up, at index 0, facing front.
        ShadowCamera.addCameraInfo(0, front);
        String location = System.getProperty("location", "");
        // When a location is given, the same coordinates go to both the GPS and network providers,
        // and with none neither provider gets one. "52.5, 13.4" splits at the comma, and each half
        // is trimmed and parsed as a double.
        for (String provider : location.isEmpty() ? new String[0] : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(Double.parseDouble(location.split(",")[0].trim()));
            fix.setLongitude(Double.parseDouble(location.split(",")[1].trim()));
            fix.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        }
        // The intent the manifest names for the launcher, the same one the "launch" step reuses.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        enter(launch, -1);
        // Lets the launcher activity settle before the first step runs.
        idle(200);
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("step: " + step);
            // The argument is everything after the first ':', so "type:x=a:b" keeps "x=a:b", and
            // the type step then splits it at the first '=' into id x and text "a:b".
            String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
            if (step.startsWith("wait:")) {
                idle(Long.parseLong(arg));
            } else if (step.startsWith("tap:")) {
                find(arg).performClick();
            } else if (step.startsWith("hold:")) {
                find(arg).performLongClick();
            } else if (step.startsWith("type:")) {
                ((TextView) find(arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1));
            } else if (step.startsWith("pick:")) {
                pick(arg);
            } else if (step.equals("back") && topDialog() == null && top().getFragmentManager().getBackStackEntryCount() > 0) {
                top().getFragmentManager().popBackStackImmediate();
            } else if (step.equals("back")) {
                // The top dialog takes the key before the activity, and the down and up events
                // together make one complete press.
                Window.Callback window = topDialog() != null ? topDialog() : top();
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (step.equals("notification")) {
                // Sends the content intent of the newest notification that report has printed.
                latestNotification.contentIntent.send();
            } else if (step.equals("launch")) {
                // Enters the launcher intent again; a singleTop launcher activity already on top
                // gets it as a new intent instead.
                enter(launch, -1);
            } else if (step.startsWith("shot:")) {
                shot(new File(arg));
            } else {
                throw new IllegalArgumentException("unknown step: " + step);
            }
            // After every step, 300 ms of looper time and real time pass, so started activities,
            // dialogs and toasts are handled before the next step.
            idle(300);
        }
    }

    /**
     * Inserts the contact row first, because the phone data row needs the contact id parsed from
     * the URI that insert returns.
     */
    private void seedContact(String name, String number) {
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        long id = ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact));
        ContentValues data = new ContentValues();
        data.put(ContactsContract.Data.CONTACT_ID, id);
        data.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        data.put(ContactsContract.Data.DATA1, number);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, data);
        System.out.println("address book: " + name + " " + number);
    }

    /**
     * Null only before the first enter, or after every activity has been taken off the stack.
     */
    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Returns the last showing dialog in ShadowDialog's order, skipping hidden or dismissed ones.
     */
    private Dialog topDialog() {
        Dialog top = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog.isShowing()) top = dialog;
        return top;
    }

    /**
     * A popup window that shows, laid out as its window would be (Robolectric adds none to the
     * window manager), else null.
     */
    private View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Only the latest popup window is considered; an older one that still shows is not seen.
        if (popup == null || !popup.isShowing()) return null;
        View decor = popup.getContentView().getRootView();
        View screen = top().getWindow().getDecorView();
        // A popup without an explicit size takes the screen's width or height, measured exactly,
        // so its rows get positions and can be found and tapped.
        decor.measure(View.MeasureSpec.makeMeasureSpec(popup.getWidth() > 0 ? popup.getWidth() : screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(popup.getHeight() > 0 ? popup.getHeight() : screen.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        return decor;
    }

    /** The views the user sees on top: a popup window, else the dialog shown last, else the activity's window. */
    private View root() {
        Dialog dialog = topDialog();
        View popup = popup();
        // A showing popup wins over a dialog, and a dialog wins over the activity.
        return popup != null ? popup : dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** The view with the id name (a shown one first); ID#N: the Nth (from 0) tappable view inside it, such as a tab. */
    private View find(String idName) throws Exception {
        // "tabs#2" gives the id name "tabs"; a name without '#' is used whole.
        String name = idName.split("#")[0];
        // getIdentifier returns 0 for an unknown name, which skips the search and leads to the
        // exception below.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
        List<View> views = new ArrayList<>();
        if (id != 0) withId(root(), id, views);
        if (views.isEmpty()) throw new IllegalArgumentException("no view with the id " + name);
        // The first match in tree order is the fallback when none is shown; such a view may sit in
        // a closed drawer, which is opened below.
        View view = views.get(0);
        for (View shown : views) {
            if (shown.isShown()) {
                view = shown;
                break;
            }
        }
        if (!name.equals(idName)) {
            List<View> tappable = new ArrayList<>();
            tappable(view, tappable);
            // The index counts from 0 among the views that tappable collects, so tabs#2 is the
            // third one.
            view = tappable.get(Integer.parseInt(idName.substring(name.length() + 1)));
        }
        // A hidden view is shown only by opening a drawer that holds it; outside a drawer
        // openDrawerOf does nothing and the view is returned hidden.
        if (!view.isShown()) openDrawerOf(view);
        return view;
    }

    /**
     * A pre-order walk that collects every view with the id, each view before its children.
     */
    private static void withId(View view, int id, List<View> out) {
        if (view.getId() == id) out.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) withId(((ViewGroup) view).getChildAt(i), id, out);
    }

    /**
     * Collects the topmost clickable descendants: a clickable child is taken and its children are
     * not searched, so a button inside a clickable tab is not counted apart. The starting view
     * itself is never included.
     */
    private static void tappable(View view, List<View> out) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child.isClickable()) out.add(child); else tappable(child, out);
        }
    }

    private void pick(String text) throws Exception {
        // The search runs in order: shown text, then hidden text (whose drawer is opened), then
        // the options menu.
        TextView view = findText(root(), text, true);
        if (view == null && (view = findText(root(), text, false)) != null) openDrawerOf(view);
        if (view == null) {
            // The menu is built fresh, then created and prepared as the platform would before
            // showing it, so items added or changed in onPreparePanel are present; titles must
            // match exactly.
            Menu menu = new RoboMenu(top());
            top().onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
            top().onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (text.contentEquals(item.getTitle())) {
                    top().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                    return;
                }
            }
            throw new IllegalArgumentException("nothing shows the text " + text);
        }
        // Walks up from the text to the nearest clickable ancestor, or to a row of an AdapterView,
        // which gets an item click with its position and id as a tapped list row would. The walk
        // stops at the window's root.
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.isClickable()) {
                row.performClick();
                return;
            }
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // With neither a clickable ancestor nor a list row, the text view itself gets the click.
        view.performClick();
    }

    /** A drawer's items show once the user has opened it (as the drawer icon does). */
    private void openDrawerOf(View view) throws Exception {
        // Walks up to the view directly inside a DrawerLayout and opens that drawer, then lets 600
        // ms pass so the slide ends before the view is used.
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.getParent() instanceof DrawerLayout) {
                ((DrawerLayout) child.getParent()).openDrawer(child);
                idle(600);
                return;
            }
        }
    }

    /**
     * Depth-first, returning the first TextView whose whole text equals text; with shownOnly
     * false, hidden views count too, so items of a closed drawer can be found.
     */
    private static TextView findText(View view, String text, boolean shownOnly) {
        if (view instanceof TextView && (view.isShown() || !shownOnly) && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text, shownOnly);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lets time pass: the main looper runs, the background threads get real time. */
    private void idle(long millis) throws Exception {
        // Runs in 50 ms slices: idle(300) gives 6 slices, each sleeping 50 ms so background
        // threads get real time, then advancing the main looper by 50 ms. A value that is not a
        // multiple of 50 rounds up, so 120 gives 3 slices.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // In each slice, scrolls move on, activities that were started or finished are
            // followed, and new toasts, dialogs and notifications are printed.
            if (top() != null) computeScroll(top().getWindow().getDecorView());
            follow();
            report();
        }
    }

    /** What a device does while drawing a frame: scrolling and sliding views move on. */
    private static void computeScroll(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) computeScroll(((ViewGroup) view).getChildAt(i));
        }
    }

    /**
     * Starts the activities the app asked for, and takes finished ones off the stack; the result of
     * one started for a result goes to the activity (or its fragment) that asked, before it resumes.
     */
    private void follow() throws Exception {
        ShadowActivity.IntentForResult started;
        // Drains every start the top activity asked for; each activity entered becomes top, so its
        // own starts are drained in turn.
        while (top() != null && (started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            enter(started.intent, started.requestCode);
        }
        boolean topFinished = false;
        List<Activity> results = new ArrayList<>();
        // Iterates over a copy, because finished entries are removed inside the loop.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            if (controller.get().isFinishing()) {
                // Remembers whether the activity on top went, so the one beneath it is restarted
                // and resumed.
                topFinished |= controller.get() == top();
                stack.remove(controller);
                // Each finished activity is destroyed before any result is handed out;
                // controller.get() still returns it afterwards for the callers lookup.
                controller.pause().stop().destroy();
                if (callers.containsKey(controller.get())) results.add(controller.get());
            }
        }
        // enter only stopped the new top, so it is restarted before it gets the result and resumed
        // after it, as a caller gets onActivityResult before onResume.
        if (topFinished && top() != null) stack.get(stack.size() - 1).restart();
        for (Activity finished : results) {
            Activity caller = callers.remove(finished);
            // A caller destroyed in the meantime gets no result; the result code and data are what
            // the finished activity set.
            if (!caller.isDestroyed()) shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
        if (topFinished && top() != null) {
            stack.get(stack.size() - 1).resume();
            System.out.println("activity: " + top().getClass().getName() + " (back)");
        }
    }

    @SuppressWarnings("unchecked")
    private void enter(Intent intent, int requestCode) throws Exception {
        ComponentName component = intent.getComponent();
        // No component means an implicit intent meant for an app outside this one.
        if (component == null) {
            System.out.println("intent outside the app: " + intent);
            String media = System.getProperty("media", "");
            // Only a request for a result, and only with a media file set, gets an answer;
            // otherwise the intent is just printed.
            if (requestCode < 0 || media.isEmpty()) return;
            // a gallery or camera app answers with the file: into the output URI where the intent gives one
            Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // With EXTRA_OUTPUT, the file is copied to that path and the result carries no data;
            // without it, the result data is the media file's URI.
            if (output != null) Files.copy(Paths.get(media), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
            shadowOf(top()).receiveResult(intent, Activity.RESULT_OK, output != null ? new Intent() : new Intent().setData(Uri.fromFile(new File(media))));
            System.out.println("answered with " + media + (output != null ? " into " + output : ""));
            return;
        }
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0);
        // A singleTop activity already on top gets onNewIntent instead of a second instance; any
        // other launch mode pushes a new activity.
        if (top() != null && top().getClass().getName().equals(component.getClassName()) && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
            stack.get(stack.size() - 1).newIntent(intent);
            System.out.println("activity: " + component.getClassName() + " (new intent)");
            return;
        }
        // The current top is paused and stopped unless it is finishing, since follow destroys a
        // finishing one.
        if (top() != null && !top().isFinishing()) stack.get(stack.size() - 1).pause().stop();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        Activity caller = top();
        System.out.println("activity: " + component.getClassName());
        stack.add(Robolectric.buildActivity(type, intent).setup());
        // Recorded after setup and keyed by the new top, so that follow can return its result to
        // the activity that was on top when the request came.
        if (requestCode >= 0 && caller != null) callers.put(top(), caller);
    }

    private void report() {
        // Only the latest toast's text is printed, even if several toasts were shown since the
        // last check.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // add returns false for a dialog already printed, so each dialog prints once, the
            // first time it is seen showing.
            if (dialog.isShowing() && dialogsSeen.add(dialog)) {
                List<String> texts = new ArrayList<>();
                texts(dialog.getWindow().getDecorView(), texts);
                System.out.println("dialog: " + dialog.getClass().getSimpleName() + " " + String.join(" | ", texts));
            }
        }
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            // New notifications are printed in the shadow's order, and the last new one becomes
            // the latest.
            if (notificationsSeen.add(notification)) {
                latestNotification = notification;
                System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }

    private static void texts(View view, List<String> out) {
        // Collects the shown, non-empty texts in tree order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The screen as drawn: the activity's window and, dimmed over it, the dialogs and the popup window shown. */
    private void shot(File file) throws Exception {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        List<View> windows = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog.isShowing()) windows.add(dialog.getWindow().getDecorView());
        View popup = popup();
        if (popup != null) windows.add(popup);
        for (View window : windows) {
            // Each extra window first darkens everything beneath it with half-transparent black,
            // so two dialogs dim the activity twice.
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.save();
            // Centers each window in the bitmap, clamped at 0: a 400-pixel-wide dialog on a
            // 540-pixel screen starts at x=70, and a wider one starts at 0.
            canvas.translate(Math.max(0, (bitmap.getWidth() - window.getWidth()) / 2f), Math.max(0, (bitmap.getHeight() - window.getHeight()) / 2f));
            window.draw(canvas);
            canvas.restore();
        }
        // Creates missing parent directories; a relative path resolves against the working
        // directory.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
