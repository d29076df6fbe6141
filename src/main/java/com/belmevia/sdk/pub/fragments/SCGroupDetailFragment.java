/*
 * Shows one group's details and lets the menu toggle editing or delete the group. The base
 * fragment calls onControllerPostCreate after the controller's own onCreate; this fragment uses
 * that hook to load the group named by the argument. The menu handlers forward to the controller
 * and then refresh the options menu.
 */
package com.belmevia.sdk.pub.fragments;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.belmevia.sdk.R;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.fragments.core.SCBaseFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.groupdetail.controller.IGroupDetailController;
import com.belmevia.sdk.pub.gui.groupdetail.controller.SCGroupDetailController;

/**
 * A group's details. Arguments: sc_extra_userid (the group's id), sc_extra_layout (default
 * sc_group_detail). The owner's menu renames (edit, save) or deletes the group.
 */
public class SCGroupDetailFragment extends SCBaseFragment<IGroupDetailController> {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	protected int getDefaultLayout() {
		return R.layout.sc_group_detail;
	}

	@Override
	protected SCViewDescription getViewDescription() {
		return C2CallSdk.vd().groupDetail();
	}

	@Override
	protected IGroupDetailController onCreateController(View v, SCViewDescription vd) {
		return new SCGroupDetailController(v, vd);
	}

	@Override
	protected void onControllerPostCreate(IGroupDetailController controller) {
		super.onControllerPostCreate(controller);
		// Must run after the controller's onCreate, which the base fragment guarantees. A missing
		// sc_extra_userid passes null to load.
		controller.load(getArguments().getString("sc_extra_userid"));
	}

	public void onMenuEditClicked(MenuItem item) {
		setEditing(true);
	}

	/** Renames the group to the name typed. */
	public void onMenuSaveClicked(MenuItem item) {
		setEditing(false);
	}

	public void onMenuDeleteClicked(MenuItem item) {
		getController().deleteGroup();
	}

	/**
	 * Invalidates the options menu after changing the mode, so that the menu is rebuilt and can
	 * offer save instead of edit.
	 */
	private void setEditing(boolean editing) {
		getController().setEditing(editing);
		getActivity().invalidateOptionsMenu();
	}
}
