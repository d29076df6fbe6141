/*
 * Shows the detail view of one contact on top of the SDK contact detail fragment, with the app's
 * own controller and options menu. The static factory packs the user id, user type and layout id
 * into the arguments bundle under the sc_extra_ keys. During creation, any fragment in the
 * navigation drawer container is removed, and once the activity exists the drawer handler is set
 * up for this fragment. On each resume, contacts of user type 5 are reloaded from the address book
 * into the controller, and the edit and save menu items follow the controller's editing state.
 */
package com.jalnomex.app.avoo.ui.fragments;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.db.util.contacts.ContactsContractUtil;
import com.belmevia.sdk.pub.fragments.SCContactDetailFragment;
import com.belmevia.sdk.pub.gui.contactdetail.controller.IContactDetailController;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.dialog.SCChoiceDialog;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.data.contactdetail.ContactDetailController;
import com.jalnomex.app.avoo.ui.common.NavigationDrawerHandler;
import com.jalnomex.app.avoo.ui.dialog.DialogBuilderFriendMenu;

public class ContactDetailFragment extends SCContactDetailFragment {

	/**
	 * The user id is stored as a string; for type-5 contacts onResume parses it as a long, so a
	 * non-numeric id there throws NumberFormatException.
	 */
	public static ContactDetailFragment create(String userId, int userType, int layoutId) {
        Bundle data = new Bundle();

        data.putString("sc_extra_userids", userId);
        data.putInt("sc_extra_user_type", userType);
        data.putInt("sc_extra_layout", layoutId);
        final ContactDetailFragment fragment = new ContactDetailFragment();
        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Dialog for the contact settings menu entry. It is built on first use, kept for later clicks,
     * and dismissed on every pause so it does not stay open over a hidden screen.
     */
    private SCChoiceDialog _contextDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Ln.d("avoo", "ContactDetailFragment.onCreate()");
    	
    	// The drawer fragment is found by its container id and, when present, removed in its own
    	// committed transaction before the base class's onCreate runs. commit only schedules the
    	// removal, so it takes effect later on the main thread.
    	Fragment drawerFragment = getFragmentManager().findFragmentById(R.id.navigation_drawer);
		
		Ln.d("avoo", "ContactDetailFragment.onCreate() - navigation drawer fragment: %s", drawerFragment);
		
		if (drawerFragment != null ) {
			FragmentTransaction 	ft 				= getActivity().getFragmentManager().beginTransaction();
			ft.remove(drawerFragment);
			ft.commit();
		}
    	
        super.onCreate(savedInstanceState);
        // Without this call the framework would never invoke onCreateOptionsMenu or
        // onOptionsItemSelected below.
        setHasOptionsMenu(true);   
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = super.onCreateView(inflater, container, savedInstanceState);
        // Both hooks are empty, so the view returned is exactly the one the base class built.
        onInitChildren(v);
        onInitActionListeners();
        return v;
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// Drawer handling is set up only after the activity is created, which is after the drawer
		// removal requested in onCreate.
		NavigationDrawerHandler.init(this);
		
	}
    
    @Override
    protected IContactDetailController onCreateController(View v, SCViewDescription vd) {
        // Supplies the controller that getController() later returns; the menu code below still
        // copes with a null controller.
        return new ContactDetailController(v, vd);
    }

    private void onInitChildren(View v) {

    }

    private void onInitActionListeners() {

    }
    
    @Override
    public void onPause() {
    	if(_contextDialog != null ) _contextDialog.dismiss();

        super.onPause();
    }

    @Override
    public void onResume() {
    	Ln.d("avoo", "ContactDetailFragment.onResume()");
        super.onResume();

        final IContactDetailController controller = getController();
        // user type 5: contact from the local address book
        if(controller != null && getUserType() == 5) {
            // The user id string is used as the address-book contact id, for example "42" becomes
            // 42L. The contact loaded for it replaces the controller's data on every resume, so
            // the view is refreshed whenever the fragment returns to the foreground.
            Long id = Long.parseLong(this.getUserid());
            final SCFriendData data = ContactsContractUtil.loadContact(getActivity(), id);
            controller.setData(data);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.avo_menu_contactdetail, menu);
        MenuItem itemEdit = menu.findItem(R.id.menu_edit);
        MenuItem itemSave = menu.findItem(R.id.menu_save);

        // Outcomes: when not editing, edit is shown only if the extra data reports phone numbers,
        // and save is hidden. When editing, edit is hidden and save is shown. With no controller
        // the fragment counts as not editing, but edit still stays hidden because no phone numbers
        // can be confirmed.
        boolean bEditable = true;
        if(getController() != null) {
            bEditable = !getController().isEditing();
        }

        boolean bSave = !bEditable;
        
        boolean bHasNumbers = false;
        if(getController() != null
        		&& getController().getExtraData() != null
        		&& getController().getExtraData().getManager().hasPhoneNumbers()) {
        	bHasNumbers = true;
        }

        Ln.d("fc_tmp", "ContactDetailFragment.onCreateOptionsMenu() - edit: %b, save: %b", bEditable, bSave);

        if(itemEdit != null) {itemEdit.setVisible(bEditable && bHasNumbers);}
        if(itemSave != null) {itemSave.setVisible(bSave);}

        return;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Ln.d("fc_tmp", "ContactDetailFragment.onOptionsItemSelected() - %d", item.getItemId());
    	
    	// Edit, save and settings are consumed here and report true; any other id goes to the base
    	// class, whose result is returned.
    	boolean bReturn = true;
        if (item.getItemId() == R.id.menu_edit) {
            onMenuEditClicked(item);
        }
        else if (item.getItemId() == R.id.menu_save) {
            onMenuSaveClicked(item);
        }
        else if(item.getItemId() == R.id.menu_contact_settings) {
            onSettingsClicked();
        }
        else {
        	bReturn = super.onOptionsItemSelected(item);
        }
        return bReturn;
    }

    private void onSettingsClicked() {
        // The dialog is built once, bound to the controller present at that moment, and later
        // clicks re-show the same instance. The cast requires that controller to be the
        // ContactDetailController created in onCreateController.
        if(_contextDialog == null) {
            new DialogBuilderFriendMenu();
            _contextDialog = DialogBuilderFriendMenu.build((ContactDetailController)getController());
        }
        _contextDialog.show();
    }
}
