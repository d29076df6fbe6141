/*
 * Shows one person's details, loaded either from the stored friends or from the device address
 * book, and switches the controller in and out of edit mode from the menu. onCreate copies the id
 * and the type from the arguments into fields. onControllerPostCreate runs after the base fragment
 * has created the controller, and only then loads and hands over the data.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.datamanager.SCFriendManager;
import com.belmevia.sdk.pub.db.util.contacts.ContactsContractUtil;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailController;
import com.belmevia.sdk.pub.gui.contactdetail.controller.SCContactDetailController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;

/**
 * A friend's details, or a device contact's (user type 5). Arguments: sc_extra_userids (the one
 * id), sc_extra_user_type, sc_extra_layout (default sc_contact_detail).
 */
public class SCContactDetailFragment extends SCBaseFragment<IContactDetailController> {
	/**
	 * Only this type value selects the address book. Every other value, including a missing type,
	 * which reads as 0, loads a friend.
	 */
	private static final int USERTYPE_CONTACT = 5;

	private String userid;
	private int userType;

	/**
	 * Reads the arguments here, before the view and the controller exist, because
	 * onControllerPostCreate depends on both fields. Without arguments, userid stays null and
	 * userType stays 0.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			userid = getArguments().getString("sc_extra_userids");
			userType = getArguments().getInt("sc_extra_user_type");
		}
	}

	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_contact_detail;
	}

	@Override
	protected SCViewDescription getViewDescription() {
		return C2CallSdk.vd().contactDetail();
	}

	@Override
	protected IContactDetailController onCreateController(View v, SCViewDescription vd) {
		return new SCContactDetailController(v, vd);
	}

	/** Shows the friend stored under the id, or the address book's contact. */
	@Override
	protected void onControllerPostCreate(IContactDetailController controller) {
		super.onControllerPostCreate(controller);
		// For type 5 the id must be a decimal number, since Long.parseLong throws otherwise; for
		// example, "42" loads contact row 42.
		controller.setData(userType == USERTYPE_CONTACT ? ContactsContractUtil.loadContact(getActivity(), Long.parseLong(userid))
				: SCFriendManager.load(userid));
	}

	public String getUserid() {
		return userid;
	}

	public int getUserType() {
		return userType;
	}

	public void onMenuEditClicked(MenuItem item) {
		setEditing(true);
	}

	/** Keeps the name typed. */
	public void onMenuSaveClicked(MenuItem item) {
		setEditing(false);
	}

	/**
	 * Guards against a controller that is not yet created. It then rebuilds the options menu so
	 * that the edit and save items can reflect the new mode.
	 */
	private void setEditing(boolean editing) {
		if (getController() != null) getController().setEditing(editing);
		getActivity().invalidateOptionsMenu();
	}
}
