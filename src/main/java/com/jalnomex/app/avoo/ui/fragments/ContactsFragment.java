/*
 * Lists contacts by plugging the app's contacts controller and list-item controller factory into
 * the SDK contacts fragment. The factory stores a layout id in the arguments only when it is
 * non-zero. The controller is built with the SDK default filter provider in two positions. Right
 * after creation its filter input is hidden, and the search menu item toggles it.
 */
package com.jalnomex.app.avoo.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.core.C2CallSdk;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.fragments.SCContactsFragment;
import com.belmevia.sdk.pub.gui.contacts.controller.IContactsController;
import com.belmevia.sdk.pub.gui.contacts.controller.SCContactsFactory;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.jalnomex.app.avoo.R;
import com.jalnomex.app.avoo.data.contacts.ContactsController;
import com.jalnomex.app.avoo.data.contactsitem.ContactListItemControllerFactory;

public class ContactsFragment extends SCContactsFragment {

	public static ContactsFragment create(int layoutId) {
        Bundle data = new Bundle();
        // A layoutId of 0 leaves the key out entirely, so create(0) yields an empty bundle rather
        // than a stored zero.
        if(layoutId != 0) {
            data.putInt("sc_extra_layout", layoutId);
        }

        final ContactsFragment fragment = new ContactsFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View v = super.onCreateView(inflater, container, savedInstanceState);
        onInitChildren(v);
        onInitActionListeners();
        return v;
    }

    private void onInitChildren(View v) {

    }

    private void onInitActionListeners() {

    }
    
        
    @Override
    protected IContactsController onCreateController(View v, SCViewDescription vd) {

    	// The same default provider instance is passed as both filter arguments, with null between
    	// them.
    	final IFilterProvider<SCFriendData, String> filterProvider = SCContactsFactory.DEFAULT_FILTER_PROVIDER;
        final IContactsController controller = new ContactsController(v, vd,
                C2CallSdk.vd().friendListItem(),
                new ContactListItemControllerFactory(null),
                filterProvider,
                null,
                filterProvider);

        return controller;

    }
    
    @Override
    protected void onControllerPostCreate(IContactsController controller) {
    	super.onControllerPostCreate(controller);
    	// The list opens without a visible filter field; only the search menu item brings it up.
    	controller.showFilterInput(false);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	Ln.d("avoo", "ContactsFragment.onCreateOptionsMenu()");
        // This class never calls setHasOptionsMenu, so this runs only if options-menu support is
        // enabled elsewhere.
        inflater.inflate(R.menu.avo_menu_contacts, menu);
        
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
		Ln.d("avoo", "ContactsFragment.onOptionsItemSelected() - item: %s", item);
		
		boolean bReturn = true;
    	
    	// Only the search item is handled here and returns true; other items go to the base class,
    	// whose result is returned.
    	if(item.getItemId() == R.id.menu_contacts_search) {
	    	getController().toggleFilterInput();
    	}
    	else {
    		bReturn = super.onOptionsItemSelected(item);
    	}
    	return bReturn;
    }

}
