/*
 * A navigation drawer that shows a fixed list of eight entries. Tapping an entry opens a profile
 * screen, an activity, a voucher dialog, an offerwall or logout, then closes the drawer and
 * notifies the host activity. The host must implement NavigationDrawerCallbacks, checked in
 * onAttach, and must call setUp to connect the DrawerLayout and the action bar toggle. The view
 * subscribes to the core facade's event bus in onCreateView and unsubscribes in onDestroy; profile
 * update events refresh the displayed name. The selected position survives through the saved
 * instance state, and a "learned drawer" flag in the default shared preferences decides whether
 * the drawer opens by itself on first launch.
 */
package com.jalnomex.app.avoo.ui.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.common.SCProfile;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.core.SCProfileHandler;
import com.belmevia.sdk.pub.core.StartType;
import com.belmevia.sdk.pub.eventbus.SCEventCallback;
import com.belmevia.sdk.pub.eventbus.SCThreadMode;
import com.belmevia.sdk.pub.eventbus.events.SCProfileUpdateEvent;
import com.belmevia.sdk.pub.facade.SCCoreFacade;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.ui.activities.AboutActivity;
import com.jalnomex.app.avoo.ui.activities.PrefAddCreditActivity;
import com.jalnomex.app.avoo.ui.activities.PrefDebugActivity;
import com.jalnomex.app.avoo.ui.activities.PremiumActivity;
import com.jalnomex.app.avoo.ui.dialog.VoucherDialog;
import com.jalnomex.app.avoo.util.ContactUtil;
import com.jalnomex.app.avoo.util.ServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment {

   /**
	 * Remember the position of the selected item.
	 */
	private static final String					STATE_SELECTED_POSITION							= "selected_navigation_drawer_position";

	/**
	 * This shared preference tracks whether the user has manually opened the drawer.
	 */
	private static final String					PREF_USER_LEARNED_DRAWER						= "navigation_drawer_learned";

	/**
	 * These constants double as list positions. createAdapter adds the rows in exactly this order,
	 * and selectItem switches on the raw row position, so reordering either side without the other
	 * sends taps to the wrong action.
	 */
	private static final int					ITEM_PROFILE									= 0;
	private static final int					ITEM_PREMIUM									= 1;
	private static final int					ITEM_ADDCREDIT								= 2;
	private static final int					ITEM_VOUCHER									= 3;
	private static final int					ITEM_OFFERWALL								= 4;
	private static final int					ITEM_ABOUT										= 5;
	private static final int					ITEM_LOGOUT										= 6;
	private static final int					ITEM_DEBUG										= 7;

	/**
	 * A pointer to the current callbacks instance (the NavigationDrawerCallbacks)
	 */
	private NavigationDrawerCallbacks	_callbacks;

	/**
	 * Helper component that ties the action bar to the navigation drawer.
	 */
	private ActionBarDrawerToggle				_drawerToggle;

	/**
	 * Null until setUp runs. isDrawerOpen and selectItem check for null so they work before the
	 * drawer is wired.
	 */
	private DrawerLayout								mDrawerLayout;

	private ListView										_listView;

	/**
	 * The fragment's own container view, found through the id passed to setUp. The DrawerLayout
	 * uses it as the drawer to open, close and query.
	 */
	private View												_fragmentContainerView;

	/**
	 * Restored in onCreate, written back in onSaveInstanceState and updated by selectItem.
	 */
	private int													_currentSelectedPosition			= 0;

	/**
	 * True only when onCreate received saved state. It stops setUp from auto-opening the drawer
	 * again after a recreation such as a rotation.
	 */
	private boolean											_fromSavedInstanceState;

	private boolean											_userLearnedDrawer;
		
	private TextView 										_txtName;
	
	private ImageView 										_imgPicture;
	
	/**
	 * Item ids in row order, filled by addListItem: index i holds the id of row i.
	 */
	private List<Integer>									_items 										= new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read in the flag indicating whether or not the user has demonstrated awareness of the
		// drawer. See PREF_USER_LEARNED_DRAWER for details.
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		_userLearnedDrawer = sp.getBoolean(PREF_USER_LEARNED_DRAWER, false);

		if (savedInstanceState != null) {
			// getInt falls back to 0, which is the profile row, if the key is absent.
			_currentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
			_fromSavedInstanceState = true;
		}
	}
	
	@Override
	public void onDestroy() {
		SCCoreFacade.instance().unsubscribe(this);
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Lets the fragment receive onOptionsItemSelected, through which the drawer toggle handles
		// home-button taps.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Ln.d("avoo", "NavigationDrawerFragment.onCreateView() - profile: %s", SCProfileHandler.instance().getProfile());
		// Inflate the layout for this fragment
		final View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		initChildren(view);
		initList();
		// Subscribing comes after initChildren because the callback is sticky: the last profile
		// event may be delivered right away, and its handler writes into _txtName.
		SCCoreFacade.instance().subscribe(this);
		return view;
	}
	
	/**
	 * Runs on the main thread, so it may touch views directly. Events with a null value are
	 * ignored and leave the current name shown.
	 */
	@SCEventCallback(isSticky = true, threadMode = SCThreadMode.MainThread)	
	private void onEvent(SCProfileUpdateEvent evt){
		Ln.d("avoo", "NavigationDrawerFragment.onEvent() - evt: %s", evt);
		
		if(evt.getValue() != null){
			initProfileData(evt.getValue());
		}
	}
	
	private void initChildren(View root){
		_listView = (ListView) root.findViewById(R.id.drawer_list);
		_txtName = (TextView) root.findViewById(R.id.drawer_text_name);		
		_imgPicture = (ImageView) root.findViewById(R.id.drawer_img_picutre);
	}
	
	private void initProfileData(SCProfile profile){
		if(profile != null){
			final String name = ContactUtil.getDisplayName(profile);
			_txtName.setText(name);
		}		
	}

	private void initList(){
		_listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				selectItem(position);
			}
		});
		final ListAdapter adapter = createAdapter();
		_listView.setAdapter(adapter);
		_listView.setItemChecked(_currentSelectedPosition, false);		
	}
	
	/**
	 * The "icon" and "text" keys must match the from-array given to SimpleAdapter in
	 * createAdapter. The icon is stored as an Integer resource id, which SimpleAdapter applies to
	 * the ImageView as an image resource.
	 */
	private Map<String, Object> createListItemData(final int imageRes, final int textRes){
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("icon", imageRes);
		item.put("text", getActivity().getString(textRes));
		return item;
	}
	
	/**
	 * Accepts a null list and creates one, so the caller must keep the returned list, as
	 * createAdapter does. The id goes into _items at the same index as the row.
	 */
	private List<Map<String, Object>> addListItem(List<Map<String, Object>> items, final int id,  final int imageRes, final int textRes){
		if(items == null){
			items = new ArrayList<Map<String,Object>>();
		}
		items.add(createListItemData(imageRes, textRes));
		_items.add(id);
		
		return items;
	}
	
	private ListAdapter createAdapter(){	
		Ln.d("avoo", "NavigationDrawerFragment.createAdapter()");
		// Cleared first so a second call does not leave duplicate ids in front of the new rows.
		_items.clear();
		
		List<Map<String, Object>> items = null;
		items = addListItem(items, ITEM_PROFILE, R.drawable.avo_ic_profile, R.string.drawer_profile);
		items = addListItem(items, ITEM_PREMIUM, R.drawable.avo_ic_star, R.string.drawer_premium_features);
		items = addListItem(items, ITEM_ADDCREDIT, R.drawable.avo_ic_addcredit, R.string.drawer_addcredit);
		items = addListItem(items, ITEM_VOUCHER, R.drawable.avo_ic_tag, R.string.drawer_voucher);
		items = addListItem(items, ITEM_OFFERWALL, R.drawable.avo_ic_present, R.string.drawer_offerwall);
		items = addListItem(items, ITEM_ABOUT, R.drawable.avo_ic_info, R.string.drawer_about);	
		items = addListItem(items, ITEM_LOGOUT, R.drawable.avo_ic_logout, R.string.drawer_logout);
		items = addListItem(items, ITEM_DEBUG, R.drawable.avo_ic_info, R.string.drawer_debug);        	
			
		final SimpleAdapter adapter = new SimpleAdapter(getActivity(),
				items,
				R.layout.sc_drawer_list_item,
				new String[] { "icon", "text"},
				new int[] { R.id.drawer_image, R.id.drawer_text });
		
		Ln.d("avoo", "NavigationDrawerFragment.onUpdateList() - adapter size: %d", adapter.getCount());
				
		return adapter;
	}

	public boolean isDrawerOpen() {
		// Returns false before setUp has run.
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(_fragmentContainerView);
	}

	/**
	 * Users of this fragment must call this method to set up the navigation drawer interactions.
	 * 
	 * @param fragmentId
	 *          The android:id of this fragment in its activity's layout.
	 * @param drawerLayout
	 *          The DrawerLayout containing this fragment's UI.
	 */
	public void setUp(final int fragmentId, final DrawerLayout drawerLayout) {
		setUp(fragmentId, drawerLayout, false);
	}
	
	public void setUp(final int fragmentId, final DrawerLayout drawerLayout, boolean initialShow) {
		// Looks the container up in the activity, so the activity's content view must already
		// contain this fragment.
		_fragmentContainerView = getActivity().findViewById(fragmentId);
		this.mDrawerLayout = drawerLayout;

		// set a custom shadow that overlays the main content when the drawer opens
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

		// Assumes the activity has an action bar; a theme without one makes this null and the next
		// call throws.
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		
		_drawerToggle = new ActionBarDrawerToggle(getActivity(), /* host Activity */
		mDrawerLayout, /* DrawerLayout object */
		R.drawable.ic_drawer, /* nav drawer image to replace 'Up' caret */
		R.string.navigation_drawer_open, /* "open drawer" description */
		R.string.navigation_drawer_close /* "close drawer" description */

		) {
			
			@Override
			public void onDrawerClosed(final View drawerView) {
				super.onDrawerClosed(drawerView);
				// Drawer callbacks can arrive after the fragment is detached, when getActivity()
				// would return null, so they return early.
				if (!isAdded()) {
					return;
				}
				getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
														
			}

			@Override
			public void onDrawerOpened(final View drawerView) {
				super.onDrawerOpened(drawerView);
				if (!isAdded()) {
					return;
				}

				if (!_userLearnedDrawer) {
					// The user manually opened the drawer; store this flag to prevent auto-showing
					// the navigation drawer automatically in the future.
					_userLearnedDrawer = true;
					final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
					sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
				}
				getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
			}
		};

		// If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer.
		if (initialShow && !_userLearnedDrawer && !_fromSavedInstanceState) {
			mDrawerLayout.openDrawer(_fragmentContainerView);
		}

		// Defer code dependent on restoration of previous instance state.
		mDrawerLayout.post(new Runnable() {
			@Override
			public void run() {
				_drawerToggle.syncState();
			}
		});

		mDrawerLayout.setDrawerListener(_drawerToggle);
	}

	/**
	 * Runs the action for the tapped row, for example position 3 shows the voucher dialog. It then
	 * records the position, closes the drawer and notifies the host. Any position outside 0–7
	 * throws before any of those follow-up steps.
	 */
	private void selectItem(final int position) {
		switch(position){
		case ITEM_PROFILE:
			C2CallSdk.startControl().openProfile(getActivity(), null, R.layout.sc_edit_profile, StartType.Activity);
			break;
			
		case ITEM_PREMIUM:
		{
			Intent i = new Intent(getActivity(), PremiumActivity.class);
			startActivity(i);
		}
			break;
			
		case ITEM_ADDCREDIT:
		{
			Intent i = new Intent(getActivity(), PrefAddCreditActivity.class);
			startActivity(i);
		}
			break;
			
		case ITEM_VOUCHER:
		{	
			VoucherDialog dlg = new VoucherDialog(getActivity());
			dlg.show();
		}
			break;
			
		case ITEM_OFFERWALL:
			C2CallSdk.startControl().openOfferwall(getActivity(), null, R.layout.sc_offerwall, StartType.Activity);
			break;
			
		case ITEM_ABOUT:
		{
			Intent i = new Intent(getActivity(), AboutActivity.class);
			startActivity(i);
		}
			break;
			
		case ITEM_LOGOUT:
			ServiceUtil.logout(getActivity());			
			break;
			
		case ITEM_DEBUG:
		{
			Intent i = new Intent(getActivity(), PrefDebugActivity.class);
			startActivity(i);
		}
			break;
			
		default:
			throw new IllegalStateException("No item found at position: " + position);
		}
		
		_currentSelectedPosition = position;
		if (_listView != null) {
			// Passing false leaves the row unchecked, so no entry stays highlighted.
			_listView.setItemChecked(position, false);
		}
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(_fragmentContainerView);
		}
		// Null after onDetach, so a selection made while detached reaches no one.
		if (_callbacks != null) {
			_callbacks.onNavigationDrawerItemSelected(position);
		}
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the interface fails immediately on attach rather than
			// later on the first selection.
			_callbacks = (NavigationDrawerCallbacks) activity;
		} catch (final ClassCastException e) {
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		_callbacks = null;
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_SELECTED_POSITION, _currentSelectedPosition);
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forward the new configuration the drawer toggle component.
		_drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// The toggle consumes the home-button tap to open or close the drawer; everything else
		// goes to the default handling.
		if (_drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Updates the action bar to show the global app 'context', rather than just what's in the
	 * current screen.
	 */
	private void showGlobalContextActionBar() {
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle(R.string.app_name);
	}

	private ActionBar getActionBar() {
		return getActivity().getActionBar();
	}

	/**
	 * Callbacks interface that all activities using this fragment must implement.
	 */
	public static interface NavigationDrawerCallbacks {

		/**
		 * Called when an item in the navigation drawer is selected.
		 */
		void onNavigationDrawerItemSelected(int position);
	}
}
