/*
 * Swaps app activities in for SDK activities. The SDK's start control asks screenClass which class
 * to open, and this override answers from a fixed table. A screen with no entry in the table is
 * returned unchanged, so the SDK's own activity opens. openMain always opens the app's
 * MainActivity through the inherited start method.
 */
package com.jalnomex.app.avoo.core;

import android.app.Activity;
import android.content.Intent;

import com.belmevia.sdk.pub.activities.SCBoardFragmentActivity;
import com.belmevia.sdk.pub.activities.SCCallbarFragmentActivity;
import com.belmevia.sdk.pub.activities.SCContactDetailFragmentActivity;
import com.belmevia.sdk.pub.activities.SCGroupDetailFragmentActivity;
import com.belmevia.sdk.pub.activities.SCOfferwallFragmentActivity;
import com.belmevia.sdk.pub.activities.SCProfileFragmentActivity;
import com.belmevia.sdk.pub.core.SCStartControl;
import com.jalnomex.app.avoo.ui.activities.BoardActivity;
import com.jalnomex.app.avoo.ui.activities.CallActivity;
import com.jalnomex.app.avoo.ui.activities.FriendDetailActivity;
import com.jalnomex.app.avoo.ui.activities.GroupDetailActivity;
import com.jalnomex.app.avoo.ui.activities.MainActivity;
import com.jalnomex.app.avoo.ui.activities.OfferwallActivity;
import com.jalnomex.app.avoo.ui.activities.ProfileActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the app's own screens where the app has them, with the extras the SDK's screens get; the
 * others stay the SDK's.
 */
public class AvooStartControl extends SCStartControl {
    /**
     * Filled once in the static block and only read afterwards. Class initialization publishes the
     * map, so the plain HashMap needs no locking.
     */
    private static final Map<Class<?>, Class<? extends Activity>> _appScreens = new HashMap<Class<?>, Class<? extends Activity>>();

    static {
        // Each key is the SDK screen the SDK asks for, and each value is the app activity opened
        // in its place.
        _appScreens.put(SCBoardFragmentActivity.class, BoardActivity.class);
        _appScreens.put(SCProfileFragmentActivity.class, ProfileActivity.class);
        _appScreens.put(SCOfferwallFragmentActivity.class, OfferwallActivity.class);
        _appScreens.put(SCGroupDetailFragmentActivity.class, GroupDetailActivity.class);
        _appScreens.put(SCContactDetailFragmentActivity.class, FriendDetailActivity.class);
        _appScreens.put(SCCallbarFragmentActivity.class, CallActivity.class);
    }

    @Override
    public void openMain(Activity activity) {
        start(activity, new Intent(activity, MainActivity.class));
    }

    @Override
    protected Class<? extends Activity> screenClass(Class<? extends Activity> screen) {
        // For example, SCBoardFragmentActivity gives BoardActivity, while a class with no entry
        // gives back the class that was passed in.
        Class<? extends Activity> app = _appScreens.get(screen);
        return app != null ? app : screen;
    }
}
