/*
 * Builds the main screen from action bar tabs instead of a pager: four tabs, each with a
 * TabListener that names a fragment class, plus a navigation drawer. In onCreate the activity
 * subscribes to the SCCoreFacade event bus, and in onDestroy it unsubscribes; while subscribed,
 * events set the online icon and keep the set of components that take over the back key. The
 * launching intent may open a board from a notification. The options menu offers profile, payment
 * and logout, and logout moves to LoginActivity when it succeeds.
 */
package com.jalnomex.app.avoo.ui.activities;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.activities.SCBaseActivity;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;
import com.belmevia.sdk.pub.eventbus.events.SCStatusChangeEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.belmevia.sdk.pub.fragments.SCBoardFragment;
import com.belmevia.sdk.pub.fragments.SCContactsFragment;
import com.belmevia.sdk.pub.fragments.SCFriendsFragment;
import com.belmevia.sdk.pub.fragments.SCInviteFragment;
import com.belmevia.sdk.pub.fragments.SCNewMessageFragment;
import com.belmevia.sdk.pub.fragments.SCProfileFragment;
import com.belmevia.sdk.pub.fragments.SCSelectFriendsFragment;
import com.belmevia.sdk.pub.fragments.communication.IBoardFragmentCommunictation;
import com.belmevia.sdk.pub.fragments.communication.IFriendsFragmentCommunictation;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContext;
import com.belmevia.sdk.pub.util.SimpleAsyncTask;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.events.BackPressedEvent;
import com.jalnomex.app.avoo.events.ConsumeBackPressEvent;
import com.jalnomex.app.avoo.events.OpenChatEvent;
import com.jalnomex.app.avoo.ui.fragments.BoardFragment;
import com.jalnomex.app.avoo.ui.fragments.ContactsFragment;
import com.jalnomex.app.avoo.ui.fragments.DialpadFragment;
import com.jalnomex.app.avoo.ui.fragments.FriendsFragment;
import com.jalnomex.app.avoo.ui.fragments.NavigationDrawerFragment;
import com.jalnomex.app.avoo.util.Str;
import com.jalnomex.app.avoo.util.TabListener;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MainTabActivity extends SCBaseActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks
        , SCFriendsFragment.Callbacks
        , SCProfileFragment.Callbacks
        , SCContactsFragment.Callbacks
        , SCSelectFriendsFragment.Callbacks
        , SCInviteFragment.Callbacks
        , SCBoardFragment.Callbacks
        , SCNewMessageFragment.Callbacks
        , ILoaderHandlerContext {

    private NavigationDrawerFragment mNavigationDrawerFragment;
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    private static final int NUM_PAGES = 4;
    private long _lastBackPressed;

    /**
     * Ids of components that want the back key; a set built on a ConcurrentHashMap, so the event
     * callback can update it without a lock while onBackPressed reads it.
     */
    private Set<Integer> _backPressConsumer = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // The layout must hold a NavigationDrawerFragment with id navigation_drawer, or the setUp
        // call below throws.
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getFragmentManager().findFragmentById(R.id.navigation_drawer);


        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));

        // The tabs exist before the subscribe call, since the sticky status callback may fire as
        // soon as the activity subscribes and writes the action bar icon.
        initActionBar();

        SCCoreFacade.instance().subscribe(this);

        // Only the launching intent is read here; this class does not override onNewIntent.
        handleNotificationIntent();

    }

    /**
     * Left empty, so the call from onCreateOptionsMenu keeps the tab navigation that initActionBar
     * set.
     */
    public void restoreActionBar() {
    }

    /**
     * Opens the board for the uid whenever Str.isEmpty reports it non-empty; no action extra is
     * read here.
     */
    private void handleNotificationIntent() {

        final String messageUid = getIntent().getStringExtra("avo_extra_nofification_message");

        Ln.d("avoo", "MainTabActivity.handleNotificationIntent() - messageUid: %s", messageUid);

        if(!Str.isEmpty(messageUid)) {
            C2CallSdk.startControl().openBoard(this, null, R.layout.sc_board, messageUid, StartType.Activity);
        }
    }

    @Override
    protected void onDestroy() {
        SCCoreFacade.instance().unsubscribe(this);
        super.onDestroy();
    }

    /**
     * Only logged.
     */
    @SCEventCallback(threadMode = SCThreadMode.MainThread)
    private void onEvent(OpenChatEvent evt) {
        Ln.d("avoo", "MainTabActivity.onEvent() - evt: %s", evt);
    }



    private void initActionBar() {
        ActionBar bar = getActionBar();
        // The first tab added becomes the selected one, so the friends tab opens first.
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        bar.setDisplayShowTitleEnabled(true);

        ActionBar.Tab tab = bar.newTab()
            .setTabListener(new TabListener<>(this, "friends", "", FriendsFragment.class, null))
            .setIcon(R.drawable.ic_action_person);
        bar.addTab(tab);

        tab = bar.newTab()
                .setTabListener(new TabListener<>(this, "adressbook", "", ContactsFragment.class, null))
                .setIcon(R.drawable.ic_contacts);
        bar.addTab(tab);

        // The history tab borrows the arguments Bundle from a BoardFragment built by create(null,
        // true) and passes it to its TabListener; that instance is not kept.
        tab = bar.newTab()
                .setTabListener(new TabListener<>(this, "history", "", BoardFragment.class, BoardFragment.create(null, true).getArguments()))
                .setIcon(R.drawable.ic_action_chat);
        bar.addTab(tab);

        tab = bar.newTab()
                .setTabListener(new TabListener<>(this, "dialpad", "", DialpadFragment.class, null))
                .setIcon(R.drawable.ic_action_dial_pad);
        bar.addTab(tab);
    }

    @Override
    public void onControllerEvent(SCBaseControllerEvent event) {

    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        Ln.d("avoo", "MainTabActivity.onNavigationDrawerItemSelected() - pos: %d", position);
    }


    @Override
    public void onRegisterFriendsCommunictation(IFriendsFragmentCommunictation communication) {

    }

    @Override
    public void onShowBoard(String uid) {

    }

    @Override
    public void onShowContactDetail(String address, int index) {

    }

    @Override
    public void onShowGroupDetail(SCFriendGroup group) {

    }

    @Override
    public Context getLoaderContext() {
        return this;
    }

    @Override
    public void onRegisterBoardCommunictation(IBoardFragmentCommunictation communication) {

    }

    /**
     * While the drawer is open, returning false shows no menu; otherwise menu_main is inflated and
     * shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            restoreActionBar();
            getMenuInflater().inflate(R.menu.menu_main, menu);

            return true;
        }
        return false;
    }

    /**
     * Profile opens as a separate activity, payment is taken with no action, logout starts the
     * logout task, and any other item goes to the superclass; the handled items return true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.menu_profile:

                C2CallSdk.startControl().openProfile(this, null, R.layout.sc_edit_profile, StartType.Activity);
                break;

        case R.id.menu_payment:
            break;

            case R.id.menu_logout:
                logout();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        Ln.d("avoo", "MainTabActivity.onBackPressed() - consumers count: %d", _backPressConsumer.size());

        // While any consumer is registered, the back key is only broadcast as a BackPressedEvent,
        // and _lastBackPressed stays as it was.
        if(!_backPressConsumer.isEmpty()) {
            SCCoreFacade.instance().postEvent(new BackPressedEvent(this), false);
            Ln.d("avoo", "MainTabActivity.onBackPressed() - delegate to consumers");
        } else {
            try {

                // a second back press within the timeout sends the app to the home screen
                if(System.currentTimeMillis() - _lastBackPressed > 2000L) {
                    Toast.makeText(this, R.string.br_notification_press_back_again, Toast.LENGTH_SHORT).show();
                } else {
                    Ln.d("avoo", "MainTabActivity.onBackPressed - super.onBackPressed()");

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);

                }
            } finally {
                // The time is stored on both branches, so each press restarts the window.
                _lastBackPressed = System.currentTimeMillis();
            }

        }


    }

    /**
     * An active event adds its id and an inactive one removes it; a repeated id is stored once.
     */
    @SCEventCallback
    private void onEvent(ConsumeBackPressEvent evt) {
        if(evt.isActive()) {
            _backPressConsumer.add(evt.getId());
        } else {
            _backPressConsumer.remove(evt.getId());
        }
        Ln.d("avoo", "MainTabActivity.onEvent() - evt: %s -> size: %d", evt, _backPressConsumer.size());
    }

    @SCEventCallback(isSticky = true, threadMode = SCThreadMode.MainThread)
    private void onEvent(SCStatusChangeEvent evt) {
        Ln.d("avoo", "MainTabActivity.onEvent() - evt: %s", evt);
        if(getActionBar() != null) {
            // A null value counts as offline; this class uses the ic_online and ic_offline
            // drawables.
            if(evt.getValue() != null && evt.getValue().isOnline()) {

                getActionBar().setIcon(R.drawable.ic_online);
            } else {
                getActionBar().setIcon(R.drawable.ic_offline);
            }
        }
    }

    /**
     * Calls SCCoreFacade.logout() in doInBackground and handles the Boolean result in onSuccess.
     * On true it opens LoginActivity with avo_extra_logged_out set to true and finishes this
     * activity, so the back key cannot return here; on false it shows a toast and stays.
     */
    private void logout() {
        new SimpleAsyncTask<Boolean>(this) {
            @Override protected Boolean doInBackground(Void... params) {
                boolean response = SCCoreFacade.instance().logout();
                return response;
            }

            @Override protected void onSuccess(Boolean result) {
                if (result) {
                    Ln.d("avoo", "logout Success");

                    Intent intent = new Intent(MainTabActivity.this, LoginActivity.class);
                    intent.putExtra("avo_extra_logged_out", true);
                    startActivity(intent);
                    finish();
                } else {
                    Ln.d("avoo", "logout Failed: %s", result);
                    Toast.makeText(MainTabActivity.this, "logout fail", Toast.LENGTH_LONG).show();

                }
            }
        }.execute();
    }



}
