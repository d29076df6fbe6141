/*
 * Shows the friends list and inflates its menu; a concrete subclass supplies the controller. In
 * onCreate it registers itself with the host activity as an IFriendsFragmentCommunictation, so
 * that the activity can talk back to the screen. The activity, through Callbacks, also receives
 * requests to open a board, a contact's details or a group's details.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.common.SCFriendGroup;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.communication.IFriendsFragmentCommunictation;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.friends.controller.IFriendsController;

/**
 * The friends list (argument sc_extra_layout, else sc_friends); its menu adds a friend
 * (menu_add_friend) and searches (menu_search). The host activity implements Callbacks; the
 * screen registers itself with it.
 */
public abstract class SCFriendsFragment extends SCBaseFragment<IFriendsController> implements IFriendsFragmentCommunictation {

	/**
	 * Collects the activity-side entry points. Controller events arrive through the inherited
	 * onControllerEvent; the four methods here are the screen-specific requests.
	 */
	public interface Callbacks extends IControllerRequestListener {
		void onRegisterFriendsCommunictation(IFriendsFragmentCommunictation communication);
		void onShowBoard(String userid);
		void onShowContactDetail(String address, int index);
		void onShowGroupDetail(SCFriendGroup group);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Registers only when the activity implements Callbacks, so any other host still works but
		// gets no handle to the screen. Registration happens once per fragment creation.
		if (getActivity() instanceof Callbacks) ((Callbacks) getActivity()).onRegisterFriendsCommunictation(this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Adds the friends menu items to the activity's menu; setHasOptionsMenu(true) in onCreate
		// is what makes this method get called.
		inflater.inflate(R.menu.sc_menu_friends, menu);
	}

	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_friends;
	}

	@Override
	protected SCViewDescription getViewDescription() {
		return C2CallSdk.vd().friends();
	}
}
