/*
 * Shows one group's details on top of the SDK group detail fragment, using the app's group detail
 * controller. The factory passes the caller's bundle through unchanged, and the navigation drawer
 * handler is set up once the activity exists. In the options menu only moderators see edit, save
 * and delete: edit and delete while not editing, save while editing.
 */
package com.jalnomex.app.avoo.ui.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.fragments.SCGroupDetailFragment;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.groupdetail.controller.IGroupDetailController;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.data.groupdetail.GroupDetailController;
import com.jalnomex.app.avoo.ui.common.NavigationDrawerHandler;

public class GroupDetailFragment extends SCGroupDetailFragment {

	/**
	 * The caller's bundle becomes the arguments as is; no keys are added here.
	 */
	public static GroupDetailFragment create(Bundle data) {
		GroupDetailFragment fragment = new GroupDetailFragment();
		fragment.setArguments(data);
		return fragment;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		NavigationDrawerHandler.init(this);
	}
	
    @Override
	protected IGroupDetailController onCreateController(View v,
			SCViewDescription vd) {
		
    	return new GroupDetailController(v, vd);
	}
    
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.app_menu_group_detail, menu);
        MenuItem itemEdit = menu.findItem(getId("menu_edit"));
        MenuItem itemDelete = menu.findItem(getId("menu_delete"));
        MenuItem itemSave = menu.findItem(getId("menu_save"));


        // Outcomes: with no controller or a non-moderator, all three items are hidden. A moderator
        // who is not editing sees edit and delete but not save. A moderator who is editing sees
        // only save.
        boolean bMod = getController() != null && getController().isModerator();
        boolean bEditable = false;
        boolean bSave = false;
        boolean bDelete = false;

        if(bMod) {
            boolean bEditing = getController().isEditing();
            bEditable = !bEditing;
            bSave = !bEditable;
            bDelete = bEditable;
        }

        Ln.d("c2app", "SCGroupDetailFragment.onCreateOptionsMenu() - controller: %s, moderator: %b, editable: %b, saveVisible: %b", getController(), bMod, bEditable, bSave);
        if(itemEdit != null) {itemEdit.setVisible(bEditable);}
        if(itemSave != null) {itemSave.setVisible(bSave);}
        if(itemDelete != null) {itemDelete.setVisible(bDelete);}


        return;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Edit, save and delete are consumed here with true; other ids go to the base class, whose
        // result is returned.
        boolean bReturn = true;
        if (item.getItemId() == R.id.menu_edit) {
            onMenuEditClicked(item);
        }
        else if (item.getItemId() == R.id.menu_save) {
            onMenuSaveClicked(item);
        }
        else if(item.getItemId() == R.id.menu_delete) {
            onMenuDeleteClicked(item);
        }
        else {
            bReturn = super.onOptionsItemSelected(item);
        }
        return bReturn;
    }
}
