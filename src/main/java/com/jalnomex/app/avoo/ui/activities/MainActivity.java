/*
 * Hosts the main screen: a navigation drawer, a four-page swipe pager with an icon tab strip, and
 * a credit view in the action bar. In onCreate the activity subscribes to the SCCoreFacade event
 * bus, and in onDestroy it unsubscribes; while subscribed, events set the online icon, the credit
 * text and the set of components that take over the back key. It keeps a group call start handler
 * installed in C2CallSdk while the activity is in use: onCreate, onNewIntent and onResume install
 * one, and onDestroy and the double back press remove it. Intents opened from a notification with
 * a message uid start a group call or open that board.
 */
package com.jalnomex.app.avoo.ui.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.common.SCMessageActionType;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.IGroupCallStartHandler;
import com.belmevia.sdk.pub.core.SCBaseGroupCallStartHandler;
import com.belmevia.sdk.pub.core.SCGroupCallStartHandler;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;
import com.belmevia.sdk.pub.eventbus.events.SCCreditUpdateEvent;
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
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.events.SCBaseControllerEvent;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContext;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.events.BackPressedEvent;
import com.jalnomex.app.avoo.events.ConsumeBackPressEvent;
import com.jalnomex.app.avoo.ui.custom.PagerSlidingTabStrip;
import com.jalnomex.app.avoo.ui.fragments.BoardFragment;
import com.jalnomex.app.avoo.ui.fragments.ContactsFragment;
import com.jalnomex.app.avoo.ui.fragments.DialpadFragment;
import com.jalnomex.app.avoo.ui.fragments.FriendsFragment;
import com.jalnomex.app.avoo.ui.fragments.NavigationDrawerFragment;
import com.jalnomex.app.avoo.util.Str;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK fragments call back into the activity through these interfaces; the callbacks shown here
 * do nothing or only log, and getLoaderContext hands the activity itself to loader handlers.
 */
public class MainActivity extends Activity implements NavigationDrawerFragment.NavigationDrawerCallbacks, SCFriendsFragment.Callbacks, SCProfileFragment.Callbacks, SCContactsFragment.Callbacks, SCSelectFriendsFragment.Callbacks, SCInviteFragment.Callbacks, SCBoardFragment.Callbacks, SCNewMessageFragment.Callbacks, ILoaderHandlerContext {

    private NavigationDrawerFragment _navigationDrawerFragment;
    private PagerSlidingTabStrip _tabStrip;
    /**
     * Starts as the activity title; onSectionAttached replaces it and restoreActionBar shows it.
     */
    private CharSequence _title;
    /**
     * Time in milliseconds of the last back press handled by the double-press logic; it starts at
     * 0, so the first press is always more than 2000 ms later and shows the toast.
     */
    private long _lastBackPressed;
    /**
     * Set only in initActionBar when an action bar exists; the credit event writes its text.
     */
    private TextView _textCredit;
    /**
     * Inflated in initActionBar; the page listener shows it only on the board and dialpad pages.
     */
    private View _customView;
    /**
     * Ids of components that currently want the back key; as a set, a repeated id counts once. The
     * ConsumeBackPressEvent callback declares no thread mode, so a ConcurrentHashMap backs the set
     * and updates need no lock against the read in onBackPressed.
     */
    private Set<Integer> _backPressConsumer = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
    private ViewPager _viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_with_drawer);

        _title = getTitle();
        // The plain title stays hidden from the start; of the code shown, only restoreActionBar
        // turns it back on.
        getActionBar().setDisplayShowTitleEnabled(false);

        // The order matters: initViewPager assigns _tabStrip, which the listener below needs, and
        // initActionBar creates _textCredit before the subscribe call, because sticky callbacks
        // may fire as soon as the activity subscribes.
        initDrawer();
        initViewPager();
        initActionBar();

        SCCoreFacade.instance().subscribe(this);

        _tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only the settled state is handled, so the custom view changes once a swipe has
                // finished and not during the drag.
                if(state != ViewPager.SCROLL_STATE_IDLE) return;

                // the custom action bar view is only shown on the board and dialpad tabs
                final int dialpadPage = 3;
                final int boardPage = 2;
                // For example, settling on page 2 (board) or 3 (dialpad) shows the credit view,
                // and settling on 0 or 1 hides it; these numbers must match the order of the cases
                // in TabAdapter.getItem.
                int currentPosition = _tabStrip.getCurrentPosition();
                boolean showCustomView = (currentPosition == dialpadPage ||  currentPosition == boardPage);
                getActionBar().setDisplayShowCustomEnabled(showCustomView);
            }
        });

        // Must run before handleNotificationIntent, which needs a handler installed to start a
        // group call. A recreated activity (rotation) has handled its intent already.
        initGroupCallStartHandler();
        if (savedInstanceState == null)
            handleNotificationIntent(getIntent());

    }

    /**
     * Removes any existing handler first, so an earlier SCBaseGroupCallStartHandler is
     * unsubscribed before it is replaced; calling this twice in a row, as onCreate and then
     * onNewIntent can, leaves one subscribed handler.
     */
    private void initGroupCallStartHandler() {
        destroyGroupCallStartHandler();
        C2CallSdk.instance().setGroupCallStartHandler(new SCGroupCallStartHandler(true));
    }

    /**
     * Only a handler of type SCBaseGroupCallStartHandler is unsubscribed; any other kind is just
     * dropped. The handler is set to null in every case, and that null is what onResume checks
     * for.
     */
    private void destroyGroupCallStartHandler() {
        Ln.d("avoo", "MainActivity.destroyGroupCallStartHandler()");
        IGroupCallStartHandler groupHandler = C2CallSdk.instance().getGroupCallStartHandler();
        if(groupHandler != null && groupHandler instanceof SCBaseGroupCallStartHandler) {
            ((SCBaseGroupCallStartHandler)groupHandler).unsubscribe();
        }
        C2CallSdk.instance().setGroupCallStartHandler(null);
    }

    /**
     * Reads the message uid and the action from the intent extras. When Str.isEmpty reports the
     * uid empty, nothing happens. A StartCall action starts a group call only if the uid belongs
     * to a friend group and a handler is installed; otherwise a StartCall does nothing. Any other
     * action value opens the board for that uid as a separate activity.
     */
    private void handleNotificationIntent(Intent intent) {
        final String messageUid = intent.getStringExtra("avo_extra_nofification_message");
        final SCMessageActionType action = SCMessageActionType.create(intent.getStringExtra("avo_extra_nofification_action"));

        Ln.d("avoo", "MainActivity.handleNotificationIntent() - messageUid: %s, action: %s", messageUid, action);
        if(!Str.isEmpty(messageUid)) {
            if(action == SCMessageActionType.StartCall) {
                final boolean isGroup = SCCoreFacade.instance().isFriendGroup(messageUid);
                IGroupCallStartHandler groupHandler = C2CallSdk.instance().getGroupCallStartHandler();
                // A null handler would drop the call silently, which is why every caller installs
                // a handler first.
                if(isGroup && groupHandler != null) {
                    groupHandler.onGroupCallStarted(this, messageUid);
                }
            } else {
                C2CallSdk.startControl().openBoard(this, null, R.layout.sc_board, messageUid, StartType.Activity);
            }
        }
    }

    /**
     * Called when the running activity receives a new intent. That intent goes straight to
     * handleNotificationIntent, and getIntent() keeps returning the one that started the activity.
     * The handler is installed again first, since a double back press may have removed it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Ln.d("avoo", "MainActivity.onNewIntent()");
        super.onNewIntent(intent);
        initGroupCallStartHandler();
        handleNotificationIntent(intent);
    }

    @Override
    protected void onResume() {
        Ln.d("avoo", "MainActivity.onResume()");
        super.onResume();
        // Back from the home screen through the recent apps, no new intent puts the handler back.
        if (C2CallSdk.instance().getGroupCallStartHandler() == null)
            initGroupCallStartHandler();
    }

    /**
     * Unsubscribes from the bus and removes the handler before the framework tears the activity
     * down.
     */
    @Override
    protected void onDestroy() {
        Ln.d("avoo", "MainActivity.onDestroy()");
        SCCoreFacade.instance().unsubscribe(this);
        destroyGroupCallStartHandler();
        super.onDestroy();
    }

    /**
     * The view is inflated without a parent, so layout params that fill the action bar are passed
     * in explicitly. Without an action bar, _customView and _textCredit stay null.
     */
    private void initActionBar() {
        if (getActionBar() != null) {
            _customView = getLayoutInflater().inflate(R.layout.credit_actionbar_view, null);
            _textCredit = (TextView) _customView.findViewById(R.id.avo_actionbar_custom_text);
            final ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.MATCH_PARENT);
            getActionBar().setCustomView(_customView, lp);
        }
    }

    /**
     * The layout must hold a NavigationDrawerFragment with id navigation_drawer; if the lookup
     * returns null, the setUp call throws.
     */
    private void initDrawer() {
        _navigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);
        _navigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));
    }

    /**
     * The adapter is set before the strip is bound to the pager, so the strip can read the page
     * count and the icons through IconTabProvider.
     */
    private void initViewPager() {
        _viewPager = (ViewPager) findViewById(R.id.pager);
        TabAdapter pagerAdapter = new TabAdapter(getFragmentManager());
        _viewPager.setAdapter(pagerAdapter);
        _tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        _tabStrip.setViewPager(_viewPager);
        _tabStrip.setShouldExpand(true);

    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        Ln.d("avoo", "MainTabActivity.onNavigationDrawerItemSelected() - pos: %d", position);
    }

    /**
     * The section numbers start at 1; any number outside 1 to 3 leaves _title as it is.
     */
    public void onSectionAttached(int number) {
        switch (number) {
            case 1:
                _title = getString(R.string.title_section1);
                break;
            case 2:
                _title = getString(R.string.title_section2);
                break;
            case 3:
                _title = getString(R.string.title_section3);
                break;
        }
    }

    /**
     * Switches to standard navigation and shows _title, undoing the hidden title set in onCreate.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(_title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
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
    public void onRegisterBoardCommunictation(IBoardFragmentCommunictation communication) {

    }

    @Override
    public void onControllerEvent(SCBaseControllerEvent event) {

    }

    @Override
    public Context getLoaderContext() {
        return this;
    }

    /**
     * While any consumer is registered, the back key is only broadcast as a BackPressedEvent, and
     * this activity neither finishes nor runs its double-press logic, so _lastBackPressed stays as
     * it was.
     */
    @Override
    public void onBackPressed() {
        Ln.d("avoo", "MainActivity.onBackPressed() - consumers: %d", _backPressConsumer.size());

        if(!_backPressConsumer.isEmpty()) {
            SCCoreFacade.instance().postEvent(new BackPressedEvent(this), false);
            Ln.d("avoo", "MainActivity.onBackPressed() - delegate to consumers");
        } else {
            try {

                // a second back press within the timeout sends the app to the home screen
                if(System.currentTimeMillis() - _lastBackPressed > 2000L) {
                    Toast.makeText(this, R.string.br_notification_press_back_again, Toast.LENGTH_SHORT).show();
                } else {
                    Ln.d("avoo", "MainActivity.onBackPressed - super.onBackPressed()");

                    // The activity is not finished here, so onDestroy will not remove the handler.
                    // It is removed explicitly, and onNewIntent or onResume installs a fresh one.
                    destroyGroupCallStartHandler();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    // Starting the home screen moves the task to the background and does not
                    // finish this activity.
                    startActivity(intent);

                }
            } finally {
                // The time is stored on both branches, so the toast press opens the window, and a
                // press that goes home also restarts it.
                _lastBackPressed = System.currentTimeMillis();
            }

        }

    }



    /**
     * An active event adds its id and an inactive one removes it; removing an id that is not
     * present changes nothing.
     */
    @SCEventCallback
    private void onEvent(ConsumeBackPressEvent evt) {
        if(evt.isActive()) {
            _backPressConsumer.add(evt.getId());
        } else {
            _backPressConsumer.remove(evt.getId());
        }
        Ln.d("avoo", "MainActivity.onEvent() - evt: %s -> size: %d", evt, _backPressConsumer.size());
    }

    /**
     * Sticky and on the main thread: the online icon is shown only for a non-null value that
     * reports online, and a null value counts as offline.
     */
    @SCEventCallback(isSticky = true, threadMode = SCThreadMode.MainThread)
    private void onEvent(SCStatusChangeEvent evt) {
        Ln.d("avoo", "MainActivity.onEvent() - evt: %s", evt);
        if(getActionBar() != null) {
            if(evt.getValue() != null && evt.getValue().isOnline()) {
                Ln.d("avoo", "MainActivity.onEvent() - evt: %s -> set online icon", evt);
                getActionBar().setIcon(R.drawable.ic_online_actionbar);
            } else {
                getActionBar().setIcon(R.drawable.ic_offline_actionbar);
            }
        }
    }

    @SCEventCallback(isSticky = true, threadMode = SCThreadMode.MainThread)
    private void onEvent(SCCreditUpdateEvent evt) {
        Ln.d("avo", "DialpadFragment.onEvent() - evt: %s", evt);
        // A null value leaves the last credit text on screen.
        if (evt.getValue() != null) _textCredit.setText(evt.getValue().toString());
    }

    /**
     * __icons sets the page count (4) and must stay in the same order as the cases in getItem:
     * friends, contacts, board, dialpad. A new page needs an icon, a case here and, if the credit
     * view should show on it, a change to the page numbers in the onCreate listener.
     */
    private class TabAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {
        private final int[] __icons = { R.drawable.ic_action_person, R.drawable.avo_ic_contacts, R.drawable.ic_action_chat, R.drawable.ic_action_dial_pad };

        public TabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getPageIconResId(int index) {
            // An index at or past the end gets a clear message; a negative index fails on the
            // array access instead.
            if (index >= __icons.length) {
                throw new IllegalStateException("Page " + index + " is not valid");
            }
            return __icons[index];
        }

        /**
         * FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
         * position yet, so each case builds a new fragment.
         */
        @Override
        public Fragment getItem(int position) {
            SCBaseFragment f = null;
            switch (position) {
                case 0:
                    f = FriendsFragment.create(R.layout.sc_friends);
                    break;
                case 1:
                    f = ContactsFragment.create(R.layout.sc_contacts);
                    break;
                case 2:
                    f = BoardFragment.create(null, true);
                    break;
                case 3:
                    f = DialpadFragment.create(R.layout.sc_dialpad);
                    break;
                default:
                    throw new IllegalStateException("Page " + position + " is not valid");
            }
            return f;
        }

        @Override
        public int getCount() {
            return __icons.length;
        }
    }
}
