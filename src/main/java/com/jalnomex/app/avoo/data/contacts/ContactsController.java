/*
 * Contacts list controller that hands the SDK a ContactsLoaderHandler built with a separate quick
 * filter provider, and refreshes the list adapter each time it resumes.
 */
package com.jalnomex.app.avoo.data.contacts;

import android.view.View;
import android.widget.BaseAdapter;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.gui.contactlistitem.controller.IContactListItemControllerFactory;
import com.belmevia.sdk.pub.gui.contacts.controller.SCContactsController;
import com.belmevia.sdk.pub.gui.contacts.loader.SCContactsLoaderHandler;
import com.belmevia.sdk.pub.gui.core.controller.IControllerRequestListener;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescription;
import com.belmevia.sdk.pub.gui.core.controller.SCViewDescriptionMap;
import com.belmevia.sdk.pub.gui.core.loaderhandler.ILoaderHandlerContextProvider;
import com.belmevia.sdk.pub.util.IFilterProvider;
import com.belmevia.sdk.pub.util.IListViewProvider;

public class ContactsController extends SCContactsController {
	/**
	 * Given to the loader handler; it is separate from the filterProvider passed to the
	 * superclass.
	 */
	private final IFilterProvider<SCFriendData, String> _filterProvider;
	
	public ContactsController(View v, SCViewDescription vd,
			SCViewDescription itemVd,
			IContactListItemControllerFactory controllerFactory,
			IFilterProvider<SCFriendData, String> filterProvider,
			IControllerRequestListener responseListner,
			IFilterProvider<SCFriendData, String> quickFilterProvider) {
		super(v, vd, itemVd, controllerFactory, filterProvider, responseListner);
		Ln.d("c2app", "ContactsController.ContactsController()");
		// Stores the last constructor argument, quickFilterProvider, and not filterProvider.
		_filterProvider = quickFilterProvider;
	
	}
	
	@Override
	public final SCContactsLoaderHandler onCreateLoaderHandler(
			IListViewProvider listViewProvider,
			ILoaderHandlerContextProvider loaderHandlerMasterProvider,
			IContactListItemControllerFactory itemMediatorFactory,
			SCViewDescriptionMap itemDescriptions) {
		Ln.d("c2app", "ContactsController.onCreateLoaderHandler()");
		// Only the first item view description, index 0, is used for list rows.
		return new ContactsLoaderHandler(loaderHandlerMasterProvider, listViewProvider, itemMediatorFactory, itemDescriptions.get(0), _filterProvider);
	}
	
	@Override
	public void onResume() {
		Ln.d("avoo", "ContactsFragment.SCContactsController.onResume()");
		super.onResume();
        // Each link in the chain may be null before the list is set up; forcing a redraw on resume
        // lets rows show changes made while paused.
        if(getViewHolder() != null && getViewHolder().getItemList() != null && getViewHolder().getItemList().getAdapter() != null) {
            ((BaseAdapter)getViewHolder().getItemList().getAdapter()).notifyDataSetChanged();
        }

	}
}
