/*
 * Lets the user pick friends or groups into a named selection that other screens can read. The
 * selection key comes from the arguments, with a fixed default. It is passed, together with an
 * optional filter, into the controller. Subclasses can narrow the list they offer by overriding
 * onCreateFilterProvider, or change how the controller is made through the three-argument
 * onCreateController.
 */
package com.belmevia.sdk.pub.fragments;

import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.selectfriends.controller.ISelectFriendsController;
import com.belmevia.sdk.pub.gui.selectfriends.controller.SCSelectFriendsController;
import com.belmevia.sdk.pub.util.IFilterProvider;

/**
 * Choosing friends or groups (arguments sc_extra_sel_key_friends, the selection they are chosen
 * in, and sc_extra_layout, else sc_select_contacts).
 */
public class SCSelectFriendsFragment extends SCBaseFragment<ISelectFriendsController> {

	public interface Callbacks extends IControllerRequestListener {
	}

	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_select_contacts;
	}

	@Override
	protected SCViewDescription getViewDescription() {
		return C2CallSdk.vd().selectContacts();
	}

	/**
	 * For example, without arguments, or with no key stored, this returns "sc_select_friends".
	 * Screens that share a key therefore share one selection.
	 */
	public String getSelectionKey() {
		String key = getArguments() == null ? null : getArguments().getString("sc_extra_sel_key_friends");
		return key != null ? key : "sc_select_friends";
	}

	@Override
	protected ISelectFriendsController onCreateController(View v, SCViewDescription vd) {
		// Routes through the overload so that a subclass can replace the controller while still
		// receiving the resolved key.
		return onCreateController(v, vd, getSelectionKey());
	}

	protected ISelectFriendsController onCreateController(View view, SCViewDescription viewDescription, String selectionKey) {
		// Calls the filter hook anew each time a controller is created; returning null lets the
		// controller list everything.
		return new SCSelectFriendsController(view, viewDescription, onCreateFilterProvider(), selectionKey);
	}

	/** Which friends and groups are offered; null: all. */
	protected IFilterProvider<SCFriendData, String> onCreateFilterProvider() {
		return null;
	}
}
